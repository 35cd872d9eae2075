/*
 * Covers the settings, feedback and about screens of the Mine tab against the shared test server.
 * Each test logs in through a helper, taps views by binding or by the visible text of the dialog
 * on screen, and waits for the screen to finish or for a toast. It then checks both the session
 * held in UserSession and what the server recorded.
 */
package com.torteren.location.mine

import android.view.View
import com.cssq.base.config.AppInfo
import com.phonelocationfy.traces.R
import com.torteren.location.TestServer
import com.torteren.location.clickText
import com.torteren.location.loginTourist
import com.torteren.location.loginUser
import com.torteren.location.shownDialog
import com.torteren.location.texts
import com.torteren.location.ui.mine.activity.AboutActivity
import com.torteren.location.ui.mine.activity.FeedbackActivity
import com.torteren.location.ui.mine.activity.SettingActivity
import com.torteren.location.waitFor
import com.torteren.location.waitToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import unnamed.UserSession

/** The settings, feedback and about screens of the Mine tab. */
@RunWith(RobolectricTestRunner::class)
class SettingsFeedbackAboutTest {
    init {
        // Reading the property starts the shared server before any activity is built.
        TestServer.server // the app is pointed at it before its first call
    }

    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    /** Taps the confirm button of the plain confirm dialog on screen. */
    private fun confirm() = shownDialog()!!.findViewById<View>(R.id.ll_sure).performClick()

    @Test
    fun logOutAsksThenHoldsAFreshTouristLogin() {
        val user = loginUser()
        val screen = settings()
        screen.mDataBinding.cardLoginOut.performClick()
        // The first tap only opens the confirmation dialog, and the screen stays open until that
        // dialog is confirmed.
        assertFalse(screen.isFinishing)
        confirm()
        waitFor { screen.isFinishing }
        assertTrue(UserSession.isLoggedIn())
        assertFalse(UserSession.hasBoundAccount())
        // A new tourist login replaces the account, so the token changes while the session still
        // counts as logged in.
        assertNotEquals(user.token, UserSession.getToken())
    }

    @Test
    fun unregisterRemovesTheAccountThenLogsInAFreshTourist() {
        val user = loginUser()
        val screen = settings()
        screen.mDataBinding.cardLoginOff.performClick()
        clickText(shownDialog()!!.window!!.decorView, "确认注销")
        waitFor { screen.isFinishing }
        waitToast("注销成功")
        assertFalse(UserSession.hasBoundAccount())
        assertNotEquals(user.token, UserSession.getToken())
        // The server no longer knows the removed account: its session is refused, which the screen reports.
        UserSession.saveLoginInfo(user)
        settings().mDataBinding.cardLoginOff.performClick()
        clickText(shownDialog()!!.window!!.decorView, "确认注销")
        waitToast("注销失败")
    }

    @Test
    fun feedbackNeedsAQuestionAndIsStoredByTheServer() {
        val user = loginTourist()
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val binding = screen.mDataBinding
        binding.btCommit.performClick()
        // Runs queued main-thread work so that the toast from the empty submit is shown before it
        // is read.
        ShadowLooper.idleMainLooper()
        assertEquals("请输入反馈的问题或建议", ShadowToast.getTextOfLatestToast())
        // With no content entered, no confirm dialog may open.
        assertNull(shownDialog())
        binding.etContent.setText("定位不准")
        binding.etContact.setText("13800001501")
        // Picks the feedback type that the server stores as the third field of the entry, after
        // the content and the contact.
        binding.imgQuestion.performClick()
        binding.btCommit.performClick()
        confirm()
        waitFor { screen.isFinishing }
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
        // feedbackOf gives one list per stored entry, so a single submission must yield exactly
        // one triple.
        assertEquals(listOf(listOf("定位不准", "13800001501", "问题反馈")), TestServer.server.feedbackOf(user.id))
    }

    @Test
    fun aboutShowsVersionChannelAndUserId() {
        val user = loginTourist()
        val texts = Robolectric.buildActivity(AboutActivity::class.java).setup().get().texts()
        // The whole list is the failure message, so a miss shows every text the screen holds.
        assertTrue(texts.toString(), texts.containsAll(listOf("V1.0.0", AppInfo.channel, user.id)))
    }
}
