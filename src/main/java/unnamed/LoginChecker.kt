package unnamed

import android.content.Context
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener

/**
 * The login gate, with one-click login (the carrier gateway) in front of SMS login.
 */
object LoginChecker {

    private var authHelper: PhoneNumberAuthHelper? = null

    /**
     * Nothing happens once an account is bound. Otherwise one-click login starts when the gateway
     * is available; when it is not, [toSmsLogin] (the caller's SMS login) runs.
     */
    fun check(context: Context, toSmsLogin: () -> Unit) {
        if (UserSession.hasBoundAccount()) return
        val helper = authHelper
        if (helper != null && helper.checkEnvAvailable()) helper.getLoginToken(context, 5000) else toSmsLogin()
    }

    /**
     * Sets up one-click login: a token goes to [onToken]; the user choosing another way on the
     * one-click page goes to [onSwitchToSms]; any other failure goes to [onFallback].
     */
    fun initLogin(
        context: Context,
        secretKey: String,
        onToken: (String) -> Unit,
        onFallback: () -> Unit,
        onSwitchToSms: () -> Unit
    ) {
        authHelper = PhoneNumberAuthHelper.getInstance(context, object : TokenResultListener {
            override fun onTokenSuccess(ret: String) = onToken(ret)

            // 700001 is the gateway's code for "the user switched to another login method".
            override fun onTokenFailed(ret: String) = if (ret.contains("700001")) onSwitchToSms() else onFallback()
        }).apply { setAuthSDKInfo(secretKey) }
    }

    fun setAuthUIConfig(config: AuthUIConfig) {
        authHelper?.setAuthUIConfig(config)
    }
}
