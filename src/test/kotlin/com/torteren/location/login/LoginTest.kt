/*
 * Walks through login from a tourist session. The Mine tab's nickname leads to SMS login; the SMS
 * screen checks phone, agreement and code against the test server; and a WeChat answer is
 * delivered to WXEntryActivity through the SDK's message channel. Each test starts as a logged-in
 * tourist with the startup guide and the agreement marked as seen. Started activities are read
 * from Robolectric's recorded intents, and nextStarted polls for them because some starts follow a
 * server reply.
 */
package com.torteren.location.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cssq.base.util.MMKVUtil
import com.phonelocationfy.traces.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.torteren.location.TestServer
import com.torteren.location.clickText
import com.torteren.location.latestToast
import com.torteren.location.loginTourist
import com.torteren.location.newMobile
import com.torteren.location.settle
import com.torteren.location.ui.login.activity.SmsLoginActivity
import com.torteren.location.ui.main.MainActivity
import com.torteren.location.ui.mine.fragment.MineFragment
import com.torteren.location.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.UserSession
import unnamed.WeChatAuthHelper

/** Login from a login gate: SMS code login (one-click is unavailable), and WeChat login. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun tourist() {
        TestServer.server
        loginTourist()
        // Marks the guide and agreement dialogs as seen so they do not cover the main screen.
        MMKVUtil.save("is_touch_guide_dialog", true)
        MMKVUtil.save("has_show_agreement", true)
    }

    private fun mainOnMineTab(intent: Intent? = null): Pair<MainActivity, MineFragment> {
        // Built with intent when one is given, as after login, where the login screen's next start
        // is passed in.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle(500) // the screen is drawn before the user taps
        main.mDataBinding.llTabHost.getChildAt(3).performClick() // the tab "我的"
        settle(500)
        return main to main.supportFragmentManager.fragments.first { it is MineFragment } as MineFragment
    }

    private fun toastOn(view: View): String? {
        // Reads the latest toast right after the click, so it fits checks whose toast does not
        // wait on the server.
        view.performClick()
        return latestToast()
    }

    /** The next activity [from] started, once it has started one. */
    private fun nextStarted(from: android.app.Activity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is kept in next the
        // first time it appears.
        waitFor { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    @Test
    fun smsCodeFromTheServerLogsInAndTheMineTabShowsTheUser() {
        val (main, mine) = mainOnMineTab()
        assertEquals("点击登录", mine.mDataBinding.tvNickname.text.toString())
        mine.mDataBinding.tvNickname.performClick() // the one-click service is unavailable
        val intent = nextStarted(main)
        assertEquals(SmsLoginActivity::class.java.name, intent.component!!.className)
        val login = Robolectric.buildActivity(SmsLoginActivity::class.java, intent).setup().get()
        val b = login.mDataBinding
        val mobile = newMobile()
        b.etPhone.setText(mobile)
        b.tvGetCode.performClick()
        // The button turns into a 60-second countdown once the code has been sent.
        waitFor { b.tvGetCode.text.toString() == "60S" }
        b.tvAgreement.performClick()
        // The code the test server recorded for this number.
        b.etCode.setText(TestServer.server.lastSmsCode(mobile))
        b.btnLogin.performClick()
        val next = nextStarted(login)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(UserSession.hasMobileBound())

        val (_, mineAfter) = mainOnMineTab(next)
        // The Mine tab masks the number: for example, 13512345678 becomes 135****5678.
        waitFor { mineAfter.mDataBinding.tvNickname.text.toString() == mobile.take(3) + "****" + mobile.takeLast(4) }
    }

    @Test
    fun smsLoginChecksPhoneAgreementAndCode() {
        val b = Robolectric.buildActivity(SmsLoginActivity::class.java).setup().get().mDataBinding
        b.etPhone.setText("1381234567")
        // A 10-digit number is rejected before any code is requested.
        assertEquals("请输入正确的手机号", toastOn(b.tvGetCode))
        b.etCode.setText("123456")
        // The agreement is checked before the phone or code, on the login button and the WeChat
        // icon alike.
        assertEquals("请先勾选同意相关协议", toastOn(b.btnLogin))
        assertEquals("请先勾选同意相关协议", toastOn(b.ivIcon))
        b.tvAgreement.performClick()
        // With the agreement ticked, the phone is checked next and then the code.
        assertEquals("请输入正确的手机号", toastOn(b.btnLogin))
        b.etCode.setText("")
        assertEquals("请输入验证码", toastOn(b.btnLogin))
        b.etPhone.setText(newMobile())
        b.etCode.setText("123456") // no code was sent to that number
        b.btnLogin.performClick()
        waitFor { latestToast() == "验证码错误" }
        // The rejected code leaves no bound account behind.
        assertFalse(UserSession.hasBoundAccount())
    }

    @Test
    fun weChatAnswerWithACodeLogsInWithRegisterByWechat() {
        val login = Robolectric.buildActivity(SmsLoginActivity::class.java).setup().get()
        login.mDataBinding.tvAgreement.performClick()
        // The request goes to the WeChat SDK, which finds no WeChat app here
        assertEquals("请先安装微信", toastOn(login.mDataBinding.ivIcon))

        // WeChat's answer, sent to the app's WXEntryActivity through the SDK's channel as WeChat sends it
        val answer = Bundle().also {
            // An OK auth response carrying a code and the "login" state, written into the bundle
            // in the SDK's own format.
            SendAuth.Resp().apply { code = "wx-auth-code"; state = "login"; errCode = BaseResp.ErrCode.ERR_OK }.toBundle(it)
            it.putString("wx_token_key", "com.tencent.mm.openapi.token")
        }
        // Addressed to this app's package, with the response URI for the app's WeChat app id;
        // Robolectric records the resulting start of WXEntryActivity on the application.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp?appid=${WeChatAuthHelper.APP_ID}"
            bundle = answer
        })
        val toEntry = shadowOf(app).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, toEntry.component!!.className)
        // Setting up the entry activity with that intent hands the answer to the app, which logs
        // in with the code.
        Robolectric.buildActivity(WXEntryActivity::class.java, toEntry).setup()

        // The start of MainActivity is recorded on the login screen where the WeChat login began.
        assertEquals(MainActivity::class.java.name, nextStarted(login).component!!.className)
        assertTrue(UserSession.isWechatBound())
        assertTrue(UserSession.getNickname()!!.startsWith("微信用户"))
    }
}
