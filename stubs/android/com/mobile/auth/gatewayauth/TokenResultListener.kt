// Stand-in for the one-click sign-in service's result callbacks (com.mobile.auth.gatewayauth.TokenResultListener).
package com.mobile.auth.gatewayauth

interface TokenResultListener {
    fun onTokenSuccess(ret: String)

    fun onTokenFailed(ret: String)
}
