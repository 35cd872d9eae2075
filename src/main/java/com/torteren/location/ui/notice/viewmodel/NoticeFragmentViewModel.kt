/*
 * Sends friend-request replies, notice deletions and paged notice-list requests through the
 * repository inside viewModelScope, and reports each outcome by setting LiveData fields the UI
 * observes. Results are posted only on success; failures go to handleError, which is told not to
 * show a toast for the list call.
 */
package com.torteren.location.ui.notice.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.torteren.location.repository.bean.NoticeBean
import unnamed.NetRepository
import unnamed.handleError
import unnamed.onSuccess
import kotlinx.coroutines.launch

class NoticeFragmentViewModel : BaseViewModel<NetRepository>() {

    /**
     * Holds only the latest fetched page; each successful fetch replaces it, and a null data
     * becomes an empty list.
     */
    val notices = MutableLiveData<List<NoticeBean>>()
    val agreeSuccess = MutableLiveData<Boolean>()
    val rejectSuccess = MutableLiveData<Boolean>()
    val deleteSuccess = MutableLiveData<Boolean>()
    val updated = MutableLiveData<Boolean>()

    fun agreeFriend(id: Int, isAgree: Int) {
        viewModelScope.launch {
            val params = HashMap<String, Any>().apply {
                put("id", id)
                put("isAgree", isAgree)
            }
            repository.agreeFriend(params)
                .onSuccess {
                    // An isAgree of 1 counts as acceptance; any other value, such as 0, is
                    // reported as a rejection.
                    if (isAgree == 1) {
                        agreeSuccess.value = true
                    } else rejectSuccess.value = true
                }
                .handleError()
        }
    }

    fun delNotice(id: String, back: () -> Unit) {
        viewModelScope.launch {
            val jsonObject = hashMapOf<String, Any>().apply {
                put("ids", id)
            }
            repository.delNotify(jsonObject).onSuccess {
                // The caller's callback runs before deleteSuccess is set.
                back.invoke()
                deleteSuccess.value = true
            }.handleError()
        }
    }

    fun getNotifyList(page: Int, pageSize: Int, type: Int) {
        viewModelScope.launch {
            val params = HashMap<String, Any>().apply {
                put("page", page)
                put("pageSize", pageSize)
                put("type", type)
            }
            repository.getNotifyList(params).onSuccess {
                notices.value = it.data ?: arrayListOf()
            }.handleError(showToast = false)
        }
    }
}
