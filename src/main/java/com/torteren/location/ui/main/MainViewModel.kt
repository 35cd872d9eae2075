/*
 * Runs the main screen's server calls through NetRepository in viewModelScope: the unread count,
 * reporting the last fix, marking messages read, and WeChat or one-click login. Each chain runs
 * onSuccess on a success and then ends with handleError, which toasts a failure only where
 * showToast is left true. The background calls pass false.
 */
package com.torteren.location.ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.torteren.location.repository.bean.UnReaderNumberBean
import kotlinx.coroutines.launch
import unnamed.LocationInfo
import unnamed.NetRepository
import unnamed.UserSession
import unnamed.handleError
import unnamed.onSuccess

class MainViewModel : BaseViewModel<NetRepository>() {

    val unReaderNumberLiveData = MutableLiveData<UnReaderNumberBean>()

    /**
     * 获取未读消息数量。也由定位服务定时调用，所以失败时不提示。
     */
    fun getNotReadNum() {
        viewModelScope.launch {
            // Asks with an empty parameter map; the answer lands in unReaderNumberLiveData on the
            // main dispatcher.
            repository.getNotReadNum(HashMap())
                .onSuccess { unReaderNumberLiveData.value = it }
                .handleError(showToast = false)
        }
    }

    /**
     * 上报最近一次定位；还没有定位结果时不上报。
     */
    fun postLocationData() {
        val location = LocationInfo.getInstance()
        // Returns before launching anything while LocationInfo has no fix yet.
        val latLng = location.latLng ?: return
        viewModelScope.launch {
            val map = HashMap<String, Any>()
            map["lat"] = latLng.latitude
            map["lng"] = latLng.longitude
            map["address"] = location.address
            repository.reportPosInfo(map).handleError(showToast = false)
        }
    }

    /**
     * 消息标记为已读，成功后重新获取未读数量。
     */
    fun readNotify() {
        viewModelScope.launch {
            // On success, a second request through getNotReadNum refreshes the count.
            repository.readNotify(HashMap())
                .onSuccess { getNotReadNum() }
                .handleError(showToast = false)
        }
    }

    /**
     * 微信登录：用授权码注册或登录，并保存登录信息。
     */
    fun wechatLogin(code: String) {
        viewModelScope.launch {
            val map = HashMap<String, Any>()
            map["code"] = code
            repository.doRegisterByWechat(map)
                .onSuccess { UserSession.saveLoginInfo(it) }
                .handleError()
        }
    }

    /**
     * 一键登录：用运营商返回的 token 登录，保存登录信息后回调 done。
     */
    fun doOneClickLogin(token: String, done: () -> Unit) {
        viewModelScope.launch {
            val map = HashMap<String, Any>()
            map["token"] = token
            repository.doMobileCodeLogin(map)
                .onSuccess {
                    UserSession.saveLoginInfo(it)
                    // done runs only after the login info is saved; a failed call toasts and never
                    // reaches it.
                    done()
                }
                .handleError()
        }
    }
}
