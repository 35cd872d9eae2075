/*
 * Wraps three repository calls in coroutines on viewModelScope: fetching a page of friends,
 * setting a friend's remark, and sending a message with the current address. The friend list is
 * the only state the view model keeps, and callers observe it through getFriends. Each call hands
 * its result to onSuccess and then to handleError.
 */
package com.torteren.location.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.cssq.base.util.ToastUtil
import com.torteren.location.repository.bean.FriendBean
import com.torteren.location.repository.bean.FriendResponseBean
import kotlinx.coroutines.launch
import unnamed.LocationInfo
import unnamed.NetRepository
import unnamed.UserSession
import unnamed.handleError
import unnamed.onSuccess

class HomeFragmentViewModel : BaseViewModel<NetRepository>() {

    /**
     * Holds whatever the latest getFriendList request stored.
     */
    private val friends: MutableLiveData<List<FriendBean>> =
        MutableLiveData<List<FriendBean>>()

    fun getFriendList(page: Int, pageSize: Int) {

        viewModelScope.launch {

            val map = HashMap<String, Any>()
            map["page"] = page //页数
            map["pageSize"] = pageSize

            // A null data field is stored as an empty list, so this path never puts null into
            // friends.
            val response = repository.getPosFriendList(map)
                .onSuccess { data: FriendResponseBean ->
                    friends.setValue(data.data ?: ArrayList())
                }
            response.handleError()
        }
    }

    fun getFriends(): MutableLiveData<List<FriendBean>> = friends

    /**
     * back is invoked only from the onSuccess block.
     */
    fun remarkFriend(id: Int, remark: String, back: () -> Unit) {

        viewModelScope.launch {
            val map = HashMap<String, Any>()
            map["id"] = id
            map["remark"] = remark
            val response = repository.setPosFriendRemark(map)
                .onSuccess {
                    back.invoke()
                }
            response.handleError()
        }
    }

    fun sendArrMsg(friendId: Int) {

        viewModelScope.launch {
            val param = HashMap<String, Any>()
            // The address is read from the LocationInfo instance when the coroutine runs.
            val location = LocationInfo.getInstance()
            param["address"] = location.address
            param["friendId"] = friendId

            val response = repository.sendArrMsg(param)
                .onSuccess {
                    // The send time is saved before the toast is shown.
                    UserSession.saveSendArrMsgTime()
                    ToastUtil.showShort("发送成功")
                }

            response.handleError()
        }
    }

}
