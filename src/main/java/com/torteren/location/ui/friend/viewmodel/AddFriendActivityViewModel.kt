/*
 * Sends a phone number to the repository's add-friend call on a coroutine tied to this ViewModel,
 * then publishes true on success or false on failure in LiveData that the screen reads through the
 * getter.
 */
package com.torteren.location.ui.friend.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.torteren.location.repository.bean.AddFriendResponse
import kotlinx.coroutines.launch
import unnamed.NetRepository
import unnamed.onFailure
import unnamed.onSuccess

/**
 * 添加朋友
 */
class AddFriendActivityViewModel : BaseViewModel<NetRepository>() {

    /**
     * Stays empty until the first request finishes.
     */
    private val friendAdded = MutableLiveData<Boolean>()

    /**
     * 添加好友
     */
    fun doAddFriend(phone: String) {
        viewModelScope.launch {
            val params = HashMap<String, Any>().apply {
                put("phone", phone)
            }
            val apiResult = repository.addFriend(params)
            apiResult.onSuccess<AddFriendResponse> {
                // Setting value directly is allowed because viewModelScope runs on the main
                // thread.
                friendAdded.value = true
            }.onFailure {
                friendAdded.value = false
            }
        }
    }

    /**
     * Returns the mutable object itself, so callers can also write to it.
     */
    fun getFriendAdded() = friendAdded
}
