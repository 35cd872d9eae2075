/*
 * Receives WeChat SDK callbacks. handleIntent passes the launching intent to onReq or onResp, and
 * a successful SendAuth reply posts WeChatAuthEvent(code, 1) on the default EventBus. The screen
 * finishes after every callback, or at once when the SDK does not handle the intent.
 */
package com.phonelocationfy.traces.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torteren.location.event.WeChatAuthEvent
import org.greenrobot.eventbus.EventBus
import unnamed.WeChatAuthHelper

/**
 * 微信回调页面：微信把授权结果发到这里，授权成功时发出 WeChatAuthEvent(code, 1)。
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Built lazily on first use, with signature checking off.
     */
    private val api by lazy { WXAPIFactory.createWXAPI(this, WeChatAuthHelper.APP_ID, false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the newest delivery.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(WeChatAuthEvent(resp.code ?: "", 1))
        }
        finish()
    }
}
