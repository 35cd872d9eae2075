package com.torteren.location.ui.splash

import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import kotlinx.coroutines.launch
import unnamed.NetRepository
import unnamed.UserSession
import unnamed.onFailure
import unnamed.onSuccess

class SplashViewModel : BaseViewModel<NetRepository>() {
    /**
     * Registers a tourist account and saves it as login info, then calls onSuccess. It runs in
     * viewModelScope, so it stops when the view model is cleared.
     */
    fun login(onSuccess: () -> Unit, onFail: () -> Unit) {
        viewModelScope.launch {
            repository.doRegisterTourist()
                .onSuccess({
                    UserSession.saveLoginInfo(it)
                    onSuccess.invoke()
                })
                .onFailure { onFail.invoke() }
        }
    }
}
