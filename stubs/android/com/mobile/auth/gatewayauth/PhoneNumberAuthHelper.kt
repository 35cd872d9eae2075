// Stand-in for the one-click sign-in service (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper). The service is
// not rebuilt: it reports itself unavailable, so callers take their fallback.
package com.mobile.auth.gatewayauth

import android.content.Context

class PhoneNumberAuthHelper private constructor(private val listener: TokenResultListener) {

    private var sdkInfo = ""
    private var authUIConfig: AuthUIConfig? = null

    /** Whether one-click sign-in can run here: never. */
    fun checkEnvAvailable() = false

    fun setAuthSDKInfo(info: String) {
        sdkInfo = info
    }

    fun setAuthUIConfig(config: AuthUIConfig) {
        authUIConfig = config
    }

    /** Asks for a sign-in token: the service is unavailable, so the listener hears a failure. */
    fun getLoginToken(context: Context, timeout: Int) =
        listener.onTokenFailed("""{"code":"600002","msg":"一键登录服务不可用"}""")

    companion object {
        @JvmStatic
        fun getInstance(context: Context, listener: TokenResultListener) = PhoneNumberAuthHelper(listener)
    }
}
