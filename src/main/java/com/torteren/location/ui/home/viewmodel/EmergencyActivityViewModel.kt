/*
 * Backs the emergency-contact screen with four actions. Each public method launches a coroutine in
 * viewModelScope, builds a parameter map and calls the matching NetRepository method. In that
 * call's onSuccess block it writes to one of four LiveData fields that the view observes. Those
 * fields are the only shared state.
 */
package com.torteren.location.ui.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.torteren.location.repository.bean.EmergencyBean
import kotlinx.coroutines.launch
import unnamed.NetRepository
import unnamed.handleError
import unnamed.onSuccess

class EmergencyActivityViewModel : BaseViewModel<NetRepository>() {
    /**
     * Only getContactList writes this, with the fetched list.
     */
    var contactData = MutableLiveData<List<EmergencyBean>>()
        private set

    val notifyResult = MutableLiveData<Boolean>()

    /**
     * Only delContact writes this, and this class only ever sets it to true.
     */
    var delResult = MutableLiveData<Boolean>()
        private set

    var addResult = MutableLiveData<Boolean>()
        private set

    fun getContactList() {
        viewModelScope.launch {
            val params = HashMap<String, Any>().apply {

            }
            repository.getContactList(params).onSuccess {
                // A null list becomes an empty list, so this path never posts null.
                contactData.value = it.list ?: mutableListOf()
            }.handleError()
        }
    }

    fun sendNotify() {
        viewModelScope.launch {
            // 构建请求参数
            val params = HashMap<String, Any>().apply {
            }
            repository.sendNotify(params).onSuccess {
                notifyResult.value = true
            }.handleError()
        }
    }

    fun delContact(id: Int) {
        viewModelScope.launch {
            // 构建请求参数
            val params = HashMap<String, Any>().apply {
                put("id", id)
            }
            repository.delContact(params).onSuccess {
                delResult.value = true
            }.handleError()
        }
    }
    fun addUserContact(phone: String, username: String) {
        viewModelScope.launch {
            // 构建请求参数
            val params = HashMap<String, Any>().apply {
                // Both values are sent as given, with no check for blank input here.
                put("phone", phone)
                put("username", username)
            }
            repository.addUserContact(params).onSuccess {
                addResult.value = true
            }.handleError()
        }
    }


}
