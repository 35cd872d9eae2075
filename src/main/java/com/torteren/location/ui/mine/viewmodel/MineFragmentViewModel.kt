/*
 * Requests the user's center info with an empty parameter map and stores the VIP flags and expiry
 * time as a MemberInfo in UserSession. Nothing is exposed as LiveData, so callers read the session
 * afterward.
 */
package com.torteren.location.ui.mine.viewmodel

import androidx.lifecycle.viewModelScope
import com.cssq.base.base.BaseViewModel
import com.torteren.location.repository.bean.MemberInfo
import kotlinx.coroutines.launch
import unnamed.NetRepository
import unnamed.UserSession
import unnamed.handleError
import unnamed.onSuccess

class MineFragmentViewModel : BaseViewModel<NetRepository>() {

    fun getUserInfo() {
        viewModelScope.launch {
            val param = HashMap<String, Any>()
            repository.doCenterCenterInfo(param)
                .onSuccess { response ->
                    val memberInfo = MemberInfo(response.is_vip, response.is_forever_vip, response.vip_expire_time)
                    UserSession.saveMemberInfo(memberInfo)
                }
                .handleError()
        }
    }
}
