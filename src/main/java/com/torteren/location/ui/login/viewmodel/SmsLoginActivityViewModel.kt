/*
 * Runs phone-code and WeChat sign-in: each call builds a request map, runs the repository call in
 * viewModelScope and, on success, sets a LiveData flag the screen observes. Both login paths save
 * the returned LoginInfoModel to UserSession before setting loginSuccess, so observers see the
 * saved session.
 */
package com.torteren.location.ui.login.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.torteren.location.repository.bean.LoginInfoModel
import kotlinx.coroutines.launch
import unnamed.NetRepository
import unnamed.UserSession
import unnamed.handleError
import unnamed.onSuccess

class SmsLoginActivityViewModel : BaseViewModel<NetRepository>() {

    /**
     * Set to true only when a code request succeeds and never reset here, so it stays true across
     * later sends.
     */
    private val _codeSent = MutableLiveData<Boolean>()
    val codeSent: MutableLiveData<Boolean> = _codeSent

    private val _loginSuccess = MutableLiveData<Boolean>()
    val loginSuccess: MutableLiveData<Boolean> = _loginSuccess

    //验证码登录
    fun login(phone: String, verifyCode: String) {
        viewModelScope.launch {
            val map = hashMapOf<String, Any>()
            map["mobile"] = phone
            map["verifyCode"] = verifyCode
            repository.doRegisterByMobile(map).onSuccess { info: LoginInfoModel ->
                info.mobile = phone
                UserSession.saveLoginInfo(info)
                _loginSuccess.value = true
            }.handleError()
        }
    }

    //发送验证码
    fun sendMsg(phone: String) {
        viewModelScope.launch {
            val map = hashMapOf<String, Any>()
            map["mobile"] = phone
            repository.sendVerifyCode(map).onSuccess<Any?> {
                _codeSent.value = true
            }.handleError()
        }
    }

    // 微信登录
    fun wechatLogin(code: String) {
        viewModelScope.launch {
            val map = hashMapOf<String, Any>()
            map["code"] = code
            repository.doRegisterByWechat(map).onSuccess { info: LoginInfoModel ->
                UserSession.saveLoginInfo(info)
                _loginSuccess.value = true
            }.handleError()
        }
    }
}
