/*
 * Robolectric tests of the friends tab against the stub server. Each test first builds users,
 * friendships and positions through NetRepository, switching UserSession to choose whose calls
 * they are, then launches MainActivity. It finds rows by their visible texts, taps them, and
 * checks both the screen and the server state returned by myRows. The last test shadows Geocoder
 * and feeds simulated GPS fixes so that the tab's address line can be checked at each step.
 */
package com.torteren.location.friend

import android.Manifest
import android.app.Application
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import com.phonelocationfy.traces.R
import com.torteren.location.TestServer
import com.torteren.location.befriend
import com.torteren.location.clickText
import com.torteren.location.confirmDialog
import com.torteren.location.data
import com.torteren.location.event.RefreshTabFriend
import com.torteren.location.launchMain
import com.torteren.location.loginTourist
import com.torteren.location.loginUser
import com.torteren.location.repository.bean.FriendBean
import com.torteren.location.shownDialog
import com.torteren.location.ui.friend.FriendFragment
import com.torteren.location.ui.friend.adapter.FriendAdapter
import com.torteren.location.ui.home.HomeFragment
import com.torteren.location.ui.main.MainActivity
import com.torteren.location.ui.track.activity.TrackActivity
import com.torteren.location.visibleTexts
import com.torteren.location.waitFor
import com.torteren.location.waitToast
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.greenrobot.eventbus.EventBus
import unnamed.FriendListItem
import unnamed.LocationInfo
import unnamed.NetRepository
import unnamed.UserSession
import java.util.Locale

/** The friends tab (FriendFragment, the first tab of MainActivity). */
@RunWith(RobolectricTestRunner::class)
class FriendsTabTest {
    private val repo = NetRepository()
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Looked up on each use, because recreate() replaces the activity and its fragments.
     */
    private val tab get() = controller.get().supportFragmentManager.fragments.filterIsInstance<FriendFragment>().single()
    private val home get() = controller.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()

    @Before
    fun server() {
        // Touching the lazy server starts it and sets api.base.url before any call.
        TestServer.server
    }

    /**
     * Only rows that are currently laid out are children of the RecyclerView; first() throws when
     * no row shows the text.
     */
    private fun row(remark: String): View = tab.mDataBinding.recyclerView.children.first { remark in visibleTexts(it) }

    /**
     * One page of 200 covers all 101 friends. The call runs as whichever user is logged in.
     */
    private fun myRows() = runBlocking { repo.getPosFriendList(hashMapOf("page" to 0, "pageSize" to 200)).data().data!! }

    @Test
    fun listPagesRemarkTrackLocateUnbind() {
        val b = loginUser()
        // b reports a position while logged in, so b's row has an address and an active time.
        runBlocking { repo.reportPosInfo(hashMapOf("lat" to 28.27, "lng" to 113.05, "address" to "示例路1号")).data() }
        val me = loginUser()
        befriend(b, me)
        // Each loginTourist leaves a fresh tourist logged in, and that tourist sends a request to
        // me.
        repeat(100) { loginTourist(); runBlocking { repo.addFriend(hashMapOf("phone" to me.mobile!!)).data() } }
        UserSession.saveLoginInfo(me) // agrees to all: 101 friends, more than a page of 100
        runBlocking {
            // Agreeing in id order adds the friends in the order their requests were made.
            repo.getNotifyList(hashMapOf("page" to 0, "pageSize" to 200, "type" to 2)).data().data!!.filter { it.is_agree == 0 }
                .sortedBy { it.id }.forEach { repo.agreeFriend(hashMapOf("id" to it.id!!, "isAgree" to 1)).data() }
        }
        controller = launchMain()
        waitFor(stepMs = 100) { b.mobile in visibleTexts(tab.requireView()) }
        val texts = visibleTexts(row(b.mobile!!))
        // The active time must look like yyyy-MM-dd followed by a time.
        assertTrue(texts.toString(), texts.any { it.matches(Regex("最近活跃时间 \\d{4}-\\d{2}-\\d{2} .*")) } && "示例路1号" in texts)
        // At least one tourist row has no location and shows this text.
        assertTrue("对方没有开启定位" in visibleTexts(tab.mDataBinding.recyclerView))
        // a row whose friend has no location content, bound where b's row was, keeps none of b's time or address
        val bBean = myRows().first { it.friend_id.toString() == b.id }
        val rows = FriendAdapter(controller.get(), tab.mViewModel).apply { setList(listOf(FriendListItem(bBean, 1), FriendListItem(bBean.copy(content = null), 1))) }
        val holder = rows.createViewHolder(tab.mDataBinding.recyclerView, 1)
        // Binding items 0 and 1 into one holder mimics RecyclerView reusing a row view.
        rows.bindViewHolder(holder, 0)
        rows.bindViewHolder(holder, 1)
        assertTrue(visibleTexts(holder.itemView).none { it == "示例路1号" || it.startsWith("最近活跃时间") })
        fun shown() = (tab.mDataBinding.recyclerView.adapter as FriendAdapter).data.filter { it.itemType == 1 }.map { (it.data as FriendBean).id }
        // The first load shows one page: 100 of the 101 friends.
        assertEquals(100, shown().size)
        tab.mDataBinding.refreshLayout.autoLoadMore()
        waitFor(stepMs = 100) { shown().size > 100 }
        // After loading more, the list matches the server's order with no repeats or gaps.
        assertEquals(myRows().map { it.id }, shown())
        // a reload asked for while another tab shows starts again from the first page
        controller.get().mDataBinding.llTabHost.getChildAt(2).performClick()
        waitFor { !tab.isResumed }
        EventBus.getDefault().post(RefreshTabFriend())
        controller.get().mDataBinding.llTabHost.getChildAt(0).performClick()
        // The wait ends once the count changes from 101, and only the first page must remain.
        waitFor(stepMs = 100) { shown().size != 101 }
        assertEquals(myRows().map { it.id }.take(100), shown())

        // remark: the list and the map tab's card show the new name
        row(b.mobile!!).findViewById<View>(R.id.tv_friend_nickname).performClick()
        // Tapping the nickname opens the remark dialog; its edit field and confirm button are used
        // directly.
        shownDialog()!!.apply {
            findViewById<EditText>(R.id.et_content).setText("老爸")
            findViewById<View>(R.id.tv_sure).performClick()
        }
        waitToast("修改备注成功")
        // The map tab's card shows the remark as well as the list.
        waitFor(stepMs = 100) { "老爸" in visibleTexts(tab.requireView()) && "老爸" in visibleTexts(home.requireView()) }
        val bRow = myRows().first { it.friend_id.toString() == b.id }
        assertEquals("老爸", bRow.remark)

        clickText(row("老爸"), "轨迹")
        val track = shadowOf(controller.get()).nextStartedActivity
        assertEquals(TrackActivity::class.java.name, track.component!!.className)
        // Both extras are read as ints with a default of 0: the friend's user id and the
        // friendship row id.
        assertEquals(listOf(bRow.friend_id, bRow.id), listOf("ARGUMENT_FRIEND_ID", "ARGUMENT_ID").map { track.getIntExtra(it, 0) })

        // locate, after the screen was recreated (as after a rotation): the map tab, its camera on that friend,
        // whose marker shows its info window
        controller.recreate()
        waitFor(stepMs = 100) { "老爸" in visibleTexts(tab.requireView()) }
        clickText(row("老爸"), "定位")
        val map = home.mDataBinding.mapView
        assertTrue("老爸" in visibleTexts(map))
        // The camera target is b's reported latitude, 28.27.
        assertEquals(28.27, map.map.cameraPosition.target.latitude, 1e-9)
        // Locating switches the view pager to page 1, the map tab.
        waitFor(stepMs = 100) { controller.get().mDataBinding.vpFragments.currentItem == 1 }

        // unbind asks, then both tabs reload without that friend
        controller.get().mDataBinding.llTabHost.getChildAt(0).performClick()
        clickText(row("老爸"), "解绑")
        confirmDialog("确认解除绑定好友关系？")
        waitToast("好友关系已解除")
        waitFor(stepMs = 100) { "老爸" !in visibleTexts(tab.requireView()) && "老爸" !in visibleTexts(home.requireView()) }
        // The server no longer lists b among my friends.
        assertFalse(myRows().any { it.friend_id.toString() == b.id })
        controller.destroy()
    }

    @Test
    fun shareOnOffAsksOnlyAfterTheNotice() {
        val b = loginUser()
        befriend(b, loginUser())
        controller = launchMain()
        waitFor(stepMs = 100) { b.mobile in visibleTexts(tab.requireView()) }
        clickText(row(b.mobile!!), "不让他看")
        confirmDialog("确认停止共享位置？")
        waitToast("设置成功")
        // After stopping the share, the server holds is_allow 2.
        assertEquals(2, myRows().single().is_allow)

        // A refresh rebinds the row, which now offers "位置共享".
        tab.mDataBinding.refreshLayout.autoRefresh()
        waitFor(stepMs = 100) { "位置共享" in visibleTexts(row(b.mobile!!)) }
        ShadowToast.reset()
        clickText(row(b.mobile!!), "位置共享") // the first time: the notice only
        confirmDialog("需用户双方均安装该APP并授权才可实现定")
        // The first tap only showed the notice, so the server value is still 2.
        assertEquals(2, myRows().single().is_allow)
        clickText(row(b.mobile!!), "位置共享")
        confirmDialog("确认开始共享位置？")
        waitToast("设置成功")
        // The second tap asks to confirm, and sharing is back at is_allow 1.
        assertEquals(1, myRows().single().is_allow)
        controller.destroy()
    }

    /** The geocoding service, answering [address] for every place (nothing when null). */
    @Implements(Geocoder::class)
    class Geocoding {
        /**
         * Answers the listener with a one-line address when address is set, otherwise with an
         * empty list.
         */
        @Implementation
        fun getFromLocation(lat: Double, lng: Double, max: Int, listener: Geocoder.GeocodeListener) =
            listener.onGeocode(listOfNotNull(address?.let { Address(Locale.CHINA).apply { setAddressLine(0, it) } }).toMutableList())

        companion object {
            // Shared by every Geocoder call in the test; fix() sets it before each simulated
            // location.
            var address: String? = null

            // Reports geocoding as present, so the Geocoder path is taken.
            @JvmStatic @Implementation
            fun isPresent() = true
        }
    }

    @Test
    @Config(shadows = [Geocoding::class])
    fun addressLineFollowsPermissionAndFix() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Sets the geocoded address, simulates one GPS fix at 28.2, 113.0, and idles the main
        // looper so the callbacks run before the next assertion.
        fun fix(address: String?) {
            Geocoding.address = address
            shadowOf(app.getSystemService(LocationManager::class.java))
                .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 28.2; longitude = 113.0 })
            ShadowLooper.idleMainLooper()
        }
        // the location source as RecordService starts it, with no address known yet
        shadowOf(app).grantPermissions(*permissions)
        LocationInfo.getInstance().initLocation(app, false)
        LocationInfo.getInstance().startLocation()
        // The source gets a first fix without an address before the screen exists.
        fix(null)
        shadowOf(app).denyPermissions(*permissions)
        loginUser()
        controller = launchMain()
        val line = tab.mDataBinding.addressText
        // With permissions denied, the line shows the no-permission text even though a fix exists.
        assertEquals("无定位权限", line.text.toString())
        shadowOf(app).grantPermissions(*permissions)
        fix(null)
        // Granted, but the fix has no address, so the not-located text shows.
        assertEquals("暂未定位成功", line.text.toString())
        fix("示例路9号")
        // Once geocoding returns an address, the line shows it.
        assertEquals("示例路9号", line.text.toString())
        // Stops the location source that initLocation and startLocation began above.
        LocationInfo.getInstance().stopLocation()
        controller.destroy()
    }
}
