package unnamed

import android.content.Context
import com.cssq.base.util.ToastUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat login: sends an authorisation request to the WeChat app. Its answer comes back through
 * WXEntryActivity, which posts WeChatAuthEvent(code, 1).
 */
class WeChatAuthHelper(private val context: Context) {

    fun requestAuth(state: String) {
        val api = WXAPIFactory.createWXAPI(context, APP_ID, true)
        if (!api.isWXAppInstalled) {
            ToastUtil.showShort("请先安装微信")
            return
        }
        api.registerApp(APP_ID)
        api.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            this.state = state
        })
    }

    companion object {
        /** Placeholder: the app id registered with the WeChat open platform goes here. */
        const val APP_ID = "wx_app_id"
    }
}
