package com.torteren.location.ui.splash

import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import kotlinx.coroutines.launch
import unnamed.NetRepository
import unnamed.UserSession
import unnamed.getContactList
import unnamed.handleSuspend
import unnamed.reportError

class SplashViewModel : BaseViewModel<NetRepository>() {
    /**
     * Saves the getContactList result as login info, then calls onSuccess. It runs in
     * viewModelScope, so it stops when the view model is cleared.
     */
    fun login(onSuccess: () -> Unit, onFail: () -> Unit) {
        viewModelScope.launch {
            repository.getContactList()
                .handleSuspend({
                    UserSession.saveLoginInfo(it)
                    onSuccess.invoke()
                })
                .reportError { onFail.invoke() }
        }
    }
}
