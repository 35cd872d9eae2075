/*
 * Exercises the main screen's map tab against the test server. Friends are created with loginUser
 * and befriend, some reporting a position first; the tests then inspect the map markers, the
 * bottom card and the tab's entry points. Every test opens the tab through openMapTab, which sets
 * controller, and the home getter reads the fragment from it, so home is usable only afterwards.
 * Server state is checked through NetRepository, at times after switching the session to another
 * user. The trial test clears the CountdownTimer listeners left by earlier tests and restores
 * AdInit.blackAd when it ends.
 */
package com.torteren.location.home

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.view.children
import com.cssq.ad.startover.AdInit
import com.cssq.base.config.ProjectConfig
import com.phonelocationfy.traces.R
import com.torteren.location.TestServer
import com.torteren.location.befriend
import com.torteren.location.clickText
import com.torteren.location.confirmDialog
import com.torteren.location.data
import com.torteren.location.launchMain
import com.torteren.location.loginTourist
import com.torteren.location.loginUser
import com.torteren.location.repository.bean.LoginInfoModel
import com.torteren.location.shownDialog
import com.torteren.location.ui.friend.FriendFragment
import com.torteren.location.ui.home.HomeFragment
import com.torteren.location.ui.login.activity.SmsLoginActivity
import com.torteren.location.ui.main.MainActivity
import com.torteren.location.ui.vip.VipActivity
import com.torteren.location.visibleTexts
import com.torteren.location.waitFor
import com.torteren.location.waitToast
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import unnamed.CountdownTimer
import unnamed.LocationInfo
import unnamed.NetRepository
import unnamed.UserSession
import java.time.Duration

/** The map tab (HomeFragment, the second tab of MainActivity). */
@RunWith(RobolectricTestRunner::class)
class MapTabTest {
    private val repo = NetRepository()
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * single() fails unless exactly one HomeFragment is attached.
     */
    private val home get() = controller.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

    @Before
    fun server() {
        // Reads TestServer.server before each test so it is in place before the app or repo send
        // requests.
        TestServer.server
    }

    /** MainActivity switched to the map tab, past the first visit's notice. */
    private fun openMapTab() {
        controller = launchMain()
        // Child 1 of the tab host is the map tab; the notice shown on the first visit is confirmed
        // so later taps reach the tab.
        controller.get().mDataBinding.llTabHost.getChildAt(1).performClick()
        confirmDialog("需用户双方均安装该APP才可实现定位功能")
    }

    /** A new user who reports a position and befriends [me], who stays logged in. */
    private fun friendAt(me: LoginInfoModel, lat: Double, lng: Double) = loginUser().also {
        // Runs while the new user is the session, so the position is stored as that user's;
        // befriend then links the user with me.
        runBlocking { repo.reportPosInfo(hashMapOf("lat" to lat, "lng" to lng, "address" to "示例路")).data() }
        befriend(it, me)
    }

    @Test
    fun markersCardArrivalNoticeAndRemark() {
        val me = loginUser()
        val t = loginTourist().also { befriend(it, me) } // a friend with no position
        val b = friendAt(me, 28.2, 112.9)
        val c = friendAt(me, 28.4, 113.1)
        openMapTab()
        val mapView = home.mDataBinding.mapView
        val card = home.mDataBinding.bottomLayout
        // Two markers, not three, because the tourist friend reported no position. The condition
        // is polled every 100 ms.
        waitFor(stepMs = 100) { mapView.map.mapScreenMarkers.size == 2 }
        assertEquals(listOf(b.mobile, c.mobile), mapView.map.mapScreenMarkers.map { it.title })
        // The camera centres between b and c: (28.2 + 28.4) / 2 = 28.3 and (112.9 + 113.1) / 2 =
        // 113.0.
        assertEquals(28.3, mapView.map.cameraPosition.target.latitude, 1e-9) // fits both
        assertEquals(113.0, mapView.map.cameraPosition.target.longitude, 1e-9)
        // The card still lists the friend who has no position.
        assertTrue(t.nickname in visibleTexts(card))

        // tapping c's marker selects c: its info window shows, and the arrival notice goes to c
        mapView.children.first { it.contentDescription == c.mobile }.performClick()
        assertTrue(c.mobile in visibleTexts(mapView))
        val send = card.findViewById<View>(R.id.sll_select_friend)
        send.performClick()
        confirmDialog("确认向该好友送达通知？")
        waitToast("发送成功")
        // Clears the recorded toasts so the next waitToast can only match a toast raised by the
        // second tap.
        ShadowToast.reset()
        send.performClick()
        // A second notice within three minutes is refused before any confirm dialog opens, which
        // the next line checks.
        waitToast("不要发送太过频繁3分钟一次")
        assertNull(shownDialog())

        // remark from the card (its page shows the first friend)
        clickText(card, "备注")
        shownDialog()!!.apply {
            findViewById<EditText>(R.id.et_content).setText("小明")
            findViewById<View>(R.id.tv_sure).performClick()
        }
        waitToast("修改成功")
        waitFor(stepMs = 100) { "小明" in visibleTexts(card) }

        // c unbound on the friends tab: the map reloads without c, the selection back on the first friend
        val rows = controller.get().supportFragmentManager.fragments.filterIsInstance<FriendFragment>().single().mDataBinding.recyclerView
        // Scrolls so that c's row is laid out before its unbind button is looked up.
        rows.scrollToPosition(2)
        waitFor(stepMs = 100) { c.mobile in visibleTexts(rows) }
        clickText(rows.children.first { c.mobile in visibleTexts(it) }, "解绑")
        confirmDialog("确认解除绑定好友关系？")
        // Once c is unbound, only b keeps a marker.
        waitFor(stepMs = 100) { mapView.map.mapScreenMarkers.map { it.title } == listOf(b.mobile) }
        controller.destroy()

        // The card's first page shows the first friend, which is entry 0 of getPosFriendList, so
        // the remark is read back there.
        assertEquals("小明", runBlocking { repo.getPosFriendList(hashMapOf("page" to 0, "pageSize" to 10)).data().data!![0].remark })
        UserSession.saveLoginInfo(c)
        // As c, exactly one arrival notice (type 4) must exist; single() fails on zero or on two,
        // so the refused second tap must have created none.
        val notice = runBlocking { repo.getNotifyList(hashMapOf("page" to 0, "pageSize" to 10, "type" to 4)).data().data!!.single() }
        assertEquals(me.id, notice.from_id.toString())
    }

    @Test
    fun cardShowsTheDistanceFromThisDevice() {
        // this device at (28.3, 113.0), a fix the location source took earlier
        val app = RuntimeEnvironment.getApplication()
        val permissions = arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // Permission is granted only long enough to take one fix and then denied, so the distance
        // shown must come from the fix the location source kept.
        shadowOf(app).grantPermissions(*permissions)
        LocationInfo.getInstance().initLocation(app, false)
        LocationInfo.getInstance().startLocation()
        shadowOf(app.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 28.3; longitude = 113.0 })
        // Delivers the simulated fix before the source is stopped.
        shadowOf(Looper.getMainLooper()).idle()
        LocationInfo.getInstance().stopLocation()
        shadowOf(app).denyPermissions(*permissions)
        val b = friendAt(loginUser(), 28.2, 112.9)
        openMapTab()
        val card = home.mDataBinding.bottomLayout
        waitFor(stepMs = 100) { b.mobile in visibleTexts(card) }
        // From (28.3, 113.0) to (28.2, 112.9): 0.1° of latitude is about 11.1 km and 0.1° of
        // longitude near 28° is about 9.8 km, giving about 14.8 km. The message prints the card's
        // texts if the check fails.
        assertTrue(visibleTexts(card).toString(), "14.8公里" in visibleTexts(card))
        controller.destroy()
    }

    @Test
    fun memberTrialRunsThreeMinutes() {
        AdInit.blackAd = true // the trial is offered where the ad service black-lists the install
        // map tabs other tests left open (never destroyed) would take the clock's ticks too
        (CountdownTimer::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(CountdownTimer.get()) as MutableList<*>).clear()
        // The finally block resets blackAd so later tests in the same process see it false.
        try {
            loginUser()
            openMapTab()
            val trial = home.mDataBinding.layoutTempVip
            assertEquals(View.VISIBLE, trial.visibility)
            trial.performClick()
            waitToast("恭喜你已领取3分钟限时权益")
            assertEquals("体验会员中...", trial.text.toString())
            assertTrue(UserSession.isTempVip() && ProjectConfig.removeAdFeed)
            // At 179 s of the three-minute trial it is still active; two more seconds pass the
            // end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179))
            assertTrue(UserSession.isTempVip())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            waitToast("亲爱的用户，您的限时权益体验已结束啦")
            assertFalse(UserSession.isTempVip())
            assertEquals(View.GONE, trial.visibility)
            controller.destroy()
        } finally {
            AdInit.blackAd = false
        }
    }

    @Test
    fun emergencyAndAddFriendNeedLoginThenVip() {
        loginTourist()
        openMapTab()
        // Runs an entry and returns the class of the activity it started. nextStartedActivity
        // consumes that intent, so each call sees only its own start.
        fun opens(entry: () -> Any): String { entry(); return shadowOf(controller.get()).nextStartedActivity.component!!.className }
        val sos = { home.mDataBinding.emergeImage.performClick() }
        val add = { clickText(home.mDataBinding.bottomLayout, "+ 添加亲友") }
        assertEquals(listOf(SmsLoginActivity::class.java.name, SmsLoginActivity::class.java.name), listOf(opens(sos), opens(add)))
        // The session changes without reopening the tab; the same two entries now lead to the VIP
        // page.
        loginUser() // bound, not a member
        assertEquals(listOf(VipActivity::class.java.name, VipActivity::class.java.name), listOf(opens(sos), opens(add)))
        controller.destroy()
    }
}
