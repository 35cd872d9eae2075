/*
 * Checks the main screen's Mine tab for a tourist and for a bound user: what the header shows,
 * where each entry leads, the copy of the filing number to the clipboard, the update dialog, and
 * the tab's ad-feed event handlers. openMineTab marks the startup dialogs as seen, opens
 * MainActivity and switches to tab 3 before it returns the activity and the fragment.
 */
package com.torteren.location.mine

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.cssq.base.config.ProjectConfig
import com.cssq.base.util.MMKVUtil
import com.torteren.location.TestServer
import com.torteren.location.event.AddAdStartFeed
import com.torteren.location.event.RemoveAdStartFeed
import com.torteren.location.loginTourist
import com.torteren.location.loginUser
import com.torteren.location.settle
import com.torteren.location.shownDialog
import com.torteren.location.ui.login.activity.SmsLoginActivity
import com.torteren.location.ui.main.MainActivity
import com.torteren.location.ui.mine.fragment.MineFragment
import com.torteren.location.ui.track.activity.TrackActivity
import com.torteren.location.ui.web.WebViewActivity
import com.torteren.location.visibleTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    @Before
    fun server() {
        TestServer.server
    }

    /** MainActivity switched to the Mine tab (startup dialogs already seen). */
    private fun openMineTab(): Pair<MainActivity, MineFragment> {
        MMKVUtil.save("is_touch_guide_dialog", true)
        MMKVUtil.save("has_show_agreement", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Child 3 of the tab host is the Mine tab; settle gives it time to show.
        main.mDataBinding.llTabHost.getChildAt(3).performClick()
        settle(500)
        return main to main.supportFragmentManager.fragments.first { it is MineFragment } as MineFragment
    }

    @Test
    fun touristSeesLoginPromptAndEntriesOpenTheirPages() {
        loginTourist()
        val (main, mine) = openMineTab()
        val b = mine.mDataBinding
        assertTrue(visibleTexts(b.root).containsAll(listOf("点击登录", "立即开通", "开通VIP，守护家人安全")))
        // A tourist gets no VIP panel.
        assertEquals(View.GONE, b.vipLayout.visibility)
        val started = shadowOf(main)
        b.tvNickname.performClick()
        assertEquals(SmsLoginActivity::class.java.name, started.nextStartedActivity.component!!.className)

        // The keys are views, so the filing row and the ICP number both stay in the map although
        // they open the same page. mapOf keeps insertion order, so the ICP number is tapped last.
        val links = mapOf(b.llPrivacyPolicy to "policy", b.llService to "service", b.llSdkInfo to "sdk-info",
            b.llPersonalInfo to "personal-info", b.llFiling to "filing", b.tvIcpNumber to "filing")
        links.forEach { (entry, page) ->
            entry.performClick()
            // nextStartedActivity consumes each intent, so every tap is checked against its own
            // start.
            val intent = started.nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
            assertEquals("https://example.com/$page.html", intent.getStringExtra("url"))
        }
        settle(200)
        // The ICP number tap also copies the filing number, so the copy toast and the clipboard
        // are checked after the loop.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        val clip = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("京ICP备00000000号", clip.primaryClip!!.getItemAt(0).text.toString())

        b.llCheckUpdate.performClick()
        settle(200)
        // The update check answers with a dialog saying the app is up to date.
        assertTrue(visibleTexts(shownDialog()!!.window!!.decorView).containsAll(listOf("检查更新", "当前已是最新版本")))
        // Dismissed so that it is no longer the shown dialog for later checks.
        shownDialog()!!.dismiss()

        b.llSimulateTrack.performClick()
        val track = started.nextStartedActivity
        assertEquals(TrackActivity::class.java.name, track.component!!.className)
        // The simulated-track entry opens TrackActivity with the simulate flag set.
        assertTrue(track.getBooleanExtra("ARGUMENT_IS_SIMULATE", false))

        // the feed ad taken out, then put back (the tab's handlers, as EventBus calls them): the removal no longer holds
        mine.onRemoveAdStartFeedEvent(RemoveAdStartFeed())
        assertTrue(ProjectConfig.removeAdFeed)
        mine.onAdStartFeedEvent(AddAdStartFeed())
        assertFalse(ProjectConfig.removeAdFeed)
    }

    @Test
    fun boundUserSeesNickname() {
        val user = loginUser()
        val (_, mine) = openMineTab()
        assertEquals(user.nickname, mine.mDataBinding.tvNickname.text.toString())
        // A bound user's nickname carries the **** mask.
        assertTrue(user.nickname!!.contains("****"))
    }
}
