/*
 * Exercises the app's start paths and its main screen. The start paths are a first launch with the
 * agreement, later launches, launches with the server or the network down, and a return from the
 * background. On the main screen it covers the tabs, the guide and agreement dialogs, the
 * back-press exit and the unread badge. Requests use the base URL in the api.base.url system
 * property: setUp points it at the test server, one test points it at a closed port, and tearDown
 * restores it. Every activity built through open() is kept so tearDown can pause, stop and destroy
 * it. The map SDK's privacy flags are reset before each test so that agreeing can be seen to set
 * them.
 */
package com.torteren.location.start

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager2.widget.ViewPager2
import com.amap.api.maps.MapsInitializer
import com.cssq.base.util.MMKVUtil
import com.phonelocationfy.traces.R
import com.torteren.location.App
import com.torteren.location.TestServer
import com.torteren.location.clickText
import com.torteren.location.data
import com.torteren.location.newMobile
import com.torteren.location.settle
import com.torteren.location.shownDialog
import com.torteren.location.ui.friend.FriendFragment
import com.torteren.location.ui.home.HomeFragment
import com.torteren.location.ui.main.MainActivity
import com.torteren.location.ui.mine.fragment.MineFragment
import com.torteren.location.ui.splash.FrontActivity
import com.torteren.location.ui.splash.SplashActivity
import com.torteren.location.ui.tool.ToolFragment
import com.torteren.location.visibleTexts
import com.torteren.location.waitFor
import com.torteren.location.waitToast
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import unnamed.NetRepository
import unnamed.UserSession
import java.net.ServerSocket
import java.time.Duration

/** Cold start, hot start, main screen. */
@RunWith(RobolectricTestRunner::class)
class StartAndMainTest {
    private val app = App.instance
    private val repo = NetRepository()
    /**
     * Controllers of every screen built through open(), torn down after each test.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // Set before any screen is built, so every request in the test reaches the test server.
        System.setProperty("api.base.url", TestServer.server.url)
        // Both privacy flags start false so coldStart can check that the splash dialog changes
        // them.
        MapsInitializer.updatePrivacyShow(app, false, false)
        MapsInitializer.updatePrivacyAgree(app, false)
    }

    @After
    fun tearDown() {
        // runCatching skips errors from controllers a test has already destroyed, as hotStart does
        // with its splash.
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        // Restores the URL in case a test pointed it elsewhere.
        System.setProperty("api.base.url", TestServer.server.url)
    }

    private fun <A : Activity> open(cls: Class<A>, intent: Intent? = null) =
        Robolectric.buildActivity(cls, intent).setup().also { screens += it }

    private fun opened(from: Activity): Intent {
        var next: Intent? = null
        // The next screen may start only after background work, so the shadow is polled every 100
        // ms. nextStartedActivity removes the intent it returns, so the first non-null one is
        // kept.
        waitFor(stepMs = 100) { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** A first launch: the splash, agreeing, up to the intent for the screen it opens. */
    private fun firstLaunch(): Pair<ActivityController<SplashActivity>, Intent> {
        val splash = open(SplashActivity::class.java)
        // Agreeing is what lets the splash log in and start its next screen.
        clickText(shownDialog()!!.window!!.decorView, "同意")
        return splash to opened(splash.get())
    }

    private fun tab(main: MainActivity, i: Int): View = main.findViewById<ViewGroup>(R.id.ll_tab_host).getChildAt(i)

    private fun tabTitle(main: MainActivity, i: Int) = tab(main, i).findViewById<TextView>(R.id.tv_des)

    private fun page(main: MainActivity) = main.findViewById<ViewPager2>(R.id.vp_fragments).currentItem

    @Test
    fun coldStart() {
        val splash = open(SplashActivity::class.java).get()
        val agreement = visibleTexts(shownDialog()!!.window!!.decorView)
        assertTrue(agreement.contains("用户协议与隐私政策"))
        // While the dialog is up, the map SDK has been told the notice was shown but not agreed
        // to.
        assertTrue(MapsInitializer.privacyShown && !MapsInitializer.privacyAgreed)
        clickText(shownDialog()!!.window!!.decorView, "同意")
        // Agreeing both stores has_show_agreement and passes the agreement to the map SDK.
        assertTrue(MMKVUtil.get("has_show_agreement", false) && MapsInitializer.privacyAgreed)
        assertEquals(MainActivity::class.java.name, opened(splash).component!!.className)
        assertTrue(splash.isFinishing && UserSession.isLoggedIn())
        val token = UserSession.getToken()
        // The user id kept locally must match the server's profile for the stored token.
        assertEquals(UserSession.getUserId(), runBlocking { repo.doCenterCenterInfo(HashMap()) }.data().id)

        // second launch: no agreement, the same account goes on to the main screen
        val again = open(SplashActivity::class.java).get()
        // has_show_agreement is already set, so no dialog appears.
        assertNull(shownDialog())
        assertEquals(MainActivity::class.java.name, opened(again).component!!.className)
        assertEquals(token, UserSession.getToken())
    }

    @Test
    fun coldStartServerDownThenNetworkDown() {
        // ServerSocket(0) takes a free port and use closes it again, so the URL names a port
        // nothing listens on and every request fails to connect.
        ServerSocket(0).use { System.setProperty("api.base.url", "http://127.0.0.1:${it.localPort}/") }
        val busy = open(SplashActivity::class.java)
        clickText(shownDialog()!!.window!!.decorView, "同意")
        waitToast("服务器繁忙，请稍后再试")
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration) // the splash screen's own notice of the failure
        settle(500)
        // After the failure nothing is started and no login is stored.
        assertNull(shadowOf(busy.get()).nextStartedActivity)
        assertFalse(busy.get().isFinishing || UserSession.isLoggedIn())

        System.setProperty("api.base.url", TestServer.server.url)
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val connectivity = shadowOf(manager)
        // Kept so the working network can be restored later.
        @Suppress("DEPRECATION") val up = manager.activeNetworkInfo
        // Reports Wi-Fi as disconnected so the splash sees no network.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        val splash = open(SplashActivity::class.java).get()
        settle(1000)
        // While offline, the splash shows a waiting dialog and starts nothing.
        assertTrue(visibleTexts(shownDialog()!!.window!!.decorView).contains("网络请求中"))
        assertNull(shadowOf(splash).nextStartedActivity)
        // With the network back, the splash goes on to log in and open the main screen, and the
        // dialog closes.
        connectivity.setActiveNetworkInfo(up)
        assertEquals(MainActivity::class.java.name, opened(splash).component!!.className)
        assertNull(shownDialog())
        assertTrue(UserSession.isLoggedIn())
    }

    @Test
    fun hotStart() {
        val (splash, next) = firstLaunch()
        val main = open(MainActivity::class.java, next)
        // Destroying the splash leaves only the main screen, as after a real first launch.
        splash.pause().stop().destroy()
        settle(500)
        // The first resume of the main screen starts no other screen.
        assertNull(shadowOf(main.get()).nextStartedActivity)
        main.pause().stop()
        // A stop followed by a restart counts as a hot start, which must open FrontActivity.
        main.restart().start().resume()
        val front = shadowOf(main.get()).nextStartedActivity!!
        assertEquals(FrontActivity::class.java.name, front.component!!.className)
        // FrontActivity opened with that intent finishes at once.
        assertTrue(open(FrontActivity::class.java, front).get().isFinishing)
    }

    @Test
    fun mainScreenTabsTasksAndBack() {
        // reached without agreeing at the splash: the guide first, closing it moves on to the agreement
        val first = open(MainActivity::class.java).get()
        assertEquals(listOf("亲友", "定位", "工具", "我的"), (0..3).map { tabTitle(first, it).text.toString() })
        settle(500)
        assertEquals(listOf(FriendFragment::class.java, HomeFragment::class.java, ToolFragment::class.java, MineFragment::class.java),
            (0..3).map { first.supportFragmentManager.findFragmentByTag("f$it")!!.javaClass })
        tab(first, 2).performClick()
        assertEquals(2, page(first))
        assertTrue(tabTitle(first, 2).isSelected && !tabTitle(first, 0).isSelected)
        // Switching tabs before agreeing brings up the guide dialog.
        assertTrue(visibleTexts(shownDialog()!!.window!!.decorView).contains("开始定位"))
        // Closing the guide keeps the chosen page and moves on to the agreement dialog.
        shownDialog()!!.findViewById<View>(R.id.iv_close).performClick()
        assertEquals(2, page(first))
        clickText(shownDialog()!!.window!!.decorView, "同意")
        assertTrue(MMKVUtil.get("has_show_agreement", false) && MapsInitializer.privacyAgreed)
        assertNull(shownDialog())

        // next start: the guide again, no agreement; starting location from it selects tab 0
        val second = open(MainActivity::class.java).get()
        tab(second, 3).performClick()
        // Starting location from the guide jumps back to tab 0 and closes the guide.
        shownDialog()!!.findViewById<View>(R.id.ll_start_location).performClick()
        assertEquals(0, page(second))
        assertTrue(tabTitle(second, 0).isSelected && !tabTitle(second, 3).isSelected)
        assertNull(shownDialog())

        // and then no guide; back twice within 2 s closes
        val main = open(MainActivity::class.java).get()
        settle(500)
        assertNull(shownDialog())
        val looper = shadowOf(Looper.getMainLooper())
        // Lets enough time pass that no earlier press can still count.
        looper.idleFor(Duration.ofSeconds(3))
        main.onBackPressed()
        looper.idle()
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        // 2.1 s after the first press the 2 s window has passed, so this press only starts a new
        // window.
        looper.idleFor(Duration.ofMillis(2100))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        // 1.9 s after the previous press is inside the window, so this press finishes the screen.
        looper.idleFor(Duration.ofMillis(1900))
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun unreadBadge() {
        val (_, next) = firstLaunch()
        val mobile = newMobile()
        val me = runBlocking {
            repo.sendVerifyCode(hashMapOf("mobile" to mobile)).data()
            // Registers a real account for mobile, using the code the server recorded for it.
            repo.doRegisterByMobile(hashMapOf("mobile" to mobile, "verifyCode" to TestServer.server.lastSmsCode(mobile))).data()
        }
        // Each request comes from a new tourist who adds mobile as a friend. me is saved back
        // afterwards so the app's own calls run as me.
        fun requests(n: Int) = runBlocking {
            repeat(n) {
                UserSession.saveLoginInfo(repo.doRegisterTourist().data())
                repo.addFriend(hashMapOf("phone" to mobile)).data()
            }
            UserSession.saveLoginInfo(me)
        }
        requests(3)
        val main = open(MainActivity::class.java, next).get()
        val badge = { main.findViewById<TextView>(R.id.remind_num_text) }
        // the count at creation may land before the friends tab registers for it: once its view exists, ask again
        // as the location service does
        waitFor(stepMs = 100) { main.supportFragmentManager.findFragmentByTag("f0")?.view != null }
        main.onRefreshUnread()
        waitFor(stepMs = 100) { badge().visibility == View.VISIBLE }
        assertEquals("3", badge().text.toString())
        main.refreshMainData() // marks all read
        waitFor(stepMs = 100) { badge().visibility == View.GONE }
        // 100 new unread requests push the count above 99, and the badge is expected to show "99".
        requests(100)
        main.onRefreshUnread()
        waitFor(stepMs = 100) { badge().visibility == View.VISIBLE }
        assertEquals("99", badge().text.toString())
    }
}
