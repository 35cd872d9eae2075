/*
 * Handles logout and account removal. Both end by registering a tourist account and saving its
 * login in UserSession, so the session is replaced rather than cleared. Results are posted to the
 * two LiveData fields.
 */
package com.torteren.location.ui.mine.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.cssq.base.util.ToastUtil
import kotlinx.coroutines.launch
import unnamed.NetRepository
import unnamed.UserSession
import unnamed.handleError
import unnamed.onFailure
import unnamed.onSuccess

class SettingActivityViewModel : BaseViewModel<NetRepository>() {
    val unregisterResult = MutableLiveData<Boolean>()
    val logoutResult = MutableLiveData<Boolean>()

    fun logout() {
        viewModelScope.launch {
            // On failure, logoutResult gets no value; only handleError runs.
            repository.doRegisterTourist().onSuccess { loginResponse ->
                UserSession.saveLoginInfo(loginResponse)
                logoutResult.value = true
            }.handleError()
        }
    }

    fun unregister() {
        viewModelScope.launch {
            val param = HashMap<String, Any>()
            // After the account is removed, log out to refresh the stored login info
            repository.unregister(param).onSuccess { _ ->
                repository.doRegisterTourist().onSuccess { loginResponse ->
                    UserSession.saveLoginInfo(loginResponse)
                    unregisterResult.value = true
                    ToastUtil.showShort("注销成功")
                }.onFailure {
                    ToastUtil.showShort("注销失败")
                    unregisterResult.value = false
                }
            }.onFailure {
                ToastUtil.showShort("注销失败")
                unregisterResult.value = false
            }
        }
    }
}
