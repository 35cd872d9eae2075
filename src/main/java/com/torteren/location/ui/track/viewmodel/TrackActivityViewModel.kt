/*
 * Keeps track points for a track screen in LiveData and fills them in one of two ways: from a
 * fixed in-memory list, or from a repository call filtered by friend and time range. It also sends
 * a friend remark update. Both network methods launch on viewModelScope, build a string-keyed
 * parameter map and chain onSuccess then handleError on the repository result. On success they
 * write to LiveData from the coroutine. tracks is written by both the mock loader and the network
 * call, so whichever writes last decides what observers see.
 */
package com.torteren.location.ui.track.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.cssq.base.base.BaseViewModel
import com.cssq.base.util.ToastUtil
import com.torteren.location.repository.bean.LocationBean
import com.torteren.location.repository.bean.TrackBean

import kotlinx.coroutines.launch

import unnamed.NetRepository
import unnamed.handleError
import unnamed.onSuccess

class TrackActivityViewModel : BaseViewModel<NetRepository>() {

    // 轨迹数据
    val tracks = MutableLiveData<List<TrackBean>>()

    /**
     * Set to true only when a remark update succeeds and never reset to false here. Each success
     * sets true again, which notifies observers even though the value is unchanged.
     */
    val successState = MutableLiveData<Boolean>()

    /**
     * 加载模拟数据
     */
    fun loadMockTracks() {
        // Builds eleven points with ids 0 to 10, and their trailing long values rise from first to
        // last. This lets the list and the adapter's first-row check run without a network call.
        val mockData = mutableListOf<TrackBean>()

        // 基础信息
        val userId = 46
        // state, userId and the literal 31 are the same for every mock point. Only the id, time
        // string and location differ.
        val state = 2

        // 地理坐标数据
        mockData.add(TrackBean(0,
            state,
            userId,
            31,
            "2025-04-08 07:18:24",
            LocationBean(
                "示例省示例市示例区示例路1号",
                lng = 113.05242,
                lat = 28.2717,
                1744067904337,
            )
        ))

        mockData.add(
            TrackBean(1,
            state,
            userId,
            31,
            "2025-04-08 07:22:41",
            LocationBean(
                "示例省示例市示例区示例路2号",
                lng = 113.05304672196024,
                lat = 28.26942956955730,
                1744068161032
            )
        ))

        // lng and lat are passed by position here. This compiles and keeps the same meaning
        // because the calls above name them in the second and third slots, and Kotlin only allows
        // positional arguments after named ones that sit in their own positions.
        mockData.add(TrackBean(2,
            state,
            userId,
            31,"2025-04-08 07:34:32",
            LocationBean(
                "示例省示例市示例区示例路3号",
                113.052012,
                28.269436,
                1744068871816,
            )
        ))

        mockData.add(TrackBean(3,
            state,
            userId,
            31,"2025-04-08 07:45:06",
            LocationBean(
                "示例省示例市示例区示例路4号",
                lng = 113.04077,
                lat = 28.23165,
                1744069506512,
            )
        ))

        mockData.add(TrackBean(4,
            state,
            userId,
            31,"2025-04-08 07:55:57",
            LocationBean(
                "示例省示例市示例区示例路5号",
                lng = 113.030332,
                lat = 28.185323,
                1744070157134,
            )
        ))

        // 第二阶段轨迹（08:27-09:00）
        mockData.add(TrackBean(5,
            state,
            userId,
            31,"2025-04-08 08:27:39",
            LocationBean(
                "示例省示例市示例区示例路6号",
                lng = 112.922215,
                lat = 28.219268,
                1744072059410
            )
        ))
        // Points 5 to 10 form a second cluster, with longitudes around 112.88 to 112.92. The first
        // five points lie around 113.03 to 113.05.
        mockData.add(TrackBean(6,
            state,
            userId,
            31,"2025-04-08 08:31:37",
            LocationBean(
                "示例省示例市示例区示例路7号",
                lng = 112.92214333563439,
                lat = 28.21921864044617,
                1744072297439,
            )
        ))
        mockData.add(TrackBean(7,
            state,
            userId,
            31,"2025-04-08 08:36:24",
            LocationBean(
                "示例省示例市示例区示例路8号",
                lng = 112.8798211446935,
                lat = 28.2202920001865,
                1744072583767,
            )
        ))

        mockData.add(TrackBean(8,
            state,
            userId,
            31,"2025-04-08 08:51:33",
            LocationBean(
                "示例省示例市示例区示例路9号",
                lng = 112.887433,
                lat = 28.225961,
                1744073492847,
            )
        ))

        mockData.add(TrackBean(9,
            state,
            userId,
            31,"2025-04-08 08:55:52",
            LocationBean(
                "示例省示例市示例区示例路10号",
                lng = 112.886775,
                lat = 28.228439,
                1744073751941,
            )
        ))

        mockData.add(TrackBean(10,
            state,
            userId,
            31,"2025-04-08 08:59:22",
            LocationBean(
                "示例省示例市示例区示例路11号",
                lng = 112.886280,
                lat = 28.228874,
                1744073961575,
            )
        ))

        // Replaces whatever tracks held before, including a list loaded from the network.
        tracks.value = mockData
    }

    /**
     * 用户位置跟踪列表
     * @param friendId 好友id
     */

    fun getUserPosList(friendId: Int, startTime: String, endTime: String) {
        // The coroutine is tied to this ViewModel's scope, so it is cancelled when the ViewModel
        // is cleared.
        viewModelScope.launch {
            // Keys are the request field names. Values mix Int and String, hence Any.
            val paramsBuilder = hashMapOf<String, Any>()
            paramsBuilder["friendId"] = friendId
            paramsBuilder["startTime"] = startTime
            // startTime and endTime are passed through unchanged, and this method does not check
            // their format.
            paramsBuilder["endTime"] = endTime

            repository.getUserPosList(paramsBuilder).onSuccess {
                // The success result is assigned directly and replaces the current list, including
                // mock data.
                tracks.value = it
            }.handleError()
        }

    }

    fun remarkFriend(id: Int, remark: String) {
        viewModelScope.launch {
            val paramsBuilder = hashMapOf<String, Any>()
            paramsBuilder["id"] = id
            paramsBuilder["remark"] = remark

            // Only the success path changes state here. A failure leaves successState as it was.
            repository.setPosFriendRemark(paramsBuilder).onSuccess {
                successState.value = true
            }.handleError()
        }
    }
}
