/*
 * Each public method turns its arguments into a HashMap request body, launches a coroutine in
 * viewModelScope and calls one repository endpoint. On success the result goes to a LiveData the
 * UI observes: the friend list is posted, and each of the three friend actions sets its own result
 * flag to true.
 */
package com.torteren.location.ui.friend.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.cssq.base.net.handleResult
import com.cssq.base.net.handleResultWith
import com.cssq.base.net.onSuccessSuspend
import unnamed.NetRepository
import com.torteren.location.repository.bean.FriendBean
import kotlinx.coroutines.launch

class FriendFragmentViewModel : BaseViewModel<NetRepository>() {

    val friendList = MutableLiveData<List<FriendBean>>()

    /**
     * Set only to true, and only after a successful unbind; nothing here resets it, so each
     * success emits true again.
     */
    val unbindResult = MutableLiveData<Boolean>()

    val remarkResult = MutableLiveData<Boolean>()

    val notLookResult = MutableLiveData<Boolean>()

    /**
     * 加载好友列表
     *
     * @param page     页码
     * @param pageSize 页码大小
     */
    fun loadFriendList(page: Int, pageSize: Int) {
        viewModelScope.launch {
            val map = HashMap<String, Any>()
            map["page"] = page
            map["pageSize"] = pageSize
            repository.getPosFriendList(map)
                .onSuccessSuspend {
                    // A null data field becomes an empty list, so observers always get a non-null
                    // list, for example an empty page.
                    friendList.postValue(it.data ?: ArrayList())
                }.handleResultWith(false) {

                }
        }
    }

    /**
     * 不让看好友
     * @param id 好友ID
     * @param isAllow 是否可以让你查看他的位置
     */
    fun notLookFriend(id: Int, isAllow: Int) {
        viewModelScope.launch {
            val map = HashMap<String, Any>()
            map["id"] = id
            map["isAllow"] = isAllow
            repository.hidePosFriend(map)
                .onSuccessSuspend {
                    // Uses setValue, unlike the postValue in loadFriendList, so this line needs
                    // the main thread.
                    notLookResult.value = true
                }.handleResult()
        }
    }

    /**
     * 备注好友
     *
     * @param id 好友ID
     * @param remark 备注
     */
    fun remarkFriend(id: Int, remark: String) {
        viewModelScope.launch {
            val map = HashMap<String, Any>()
            map["id"] = id
            map["remark"] = remark
            repository.setPosFriendRemark(map)
                .onSuccessSuspend {
                    // Set only on success; a failed remark call leaves remarkResult unchanged.
                    remarkResult.value = true
                }.handleResult()
        }
    }

    /**
     * 解绑好友
     */
    fun unBindFriend(id: Int) {
        viewModelScope.launch {
            val map = HashMap<String, Any>()
            map["id"] = id
            repository.delPosFriend(map)
                .onSuccessSuspend {
                    unbindResult.value = true
                }.handleResult()
        }
    }


}
