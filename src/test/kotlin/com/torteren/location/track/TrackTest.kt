/*
 * End-to-end Robolectric tests of the track screen: each opens TrackActivity with intent extras,
 * then checks its map markers, detail dialog and toasts. The friend test first builds real server
 * data: two befriended users and three reported positions. It then passes the fetched friend row's
 * ids and remark to the screen. The other two tests open the simulated track without logging in.
 */
package com.torteren.location.track

import android.app.Dialog
import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.cssq.base.util.MMKVUtil
import com.phonelocationfy.traces.R
import com.torteren.location.TestServer
import com.torteren.location.befriend
import com.torteren.location.data
import com.torteren.location.loginUser
import com.torteren.location.settle
import com.torteren.location.shownDialog
import com.torteren.location.ui.home.HomeFragment
import com.torteren.location.ui.main.MainActivity
import com.torteren.location.ui.track.activity.TrackActivity
import com.torteren.location.visibleTexts
import com.torteren.location.waitFor
import com.torteren.location.waitToast
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import unnamed.NetRepository
import unnamed.UserSession
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TrackTest {
    private val repo = NetRepository()

    /**
     * Touching TestServer.server before each test makes sure it is initialised before the first
     * request.
     */
    @Before
    fun server() {
        TestServer.server
    }

    /**
     * The default is evaluated at each call, so it reads the dialog showing at that moment, and it
     * throws when none is.
     */
    private fun dialogTexts(dialog: Dialog? = shownDialog()) = visibleTexts(dialog!!.window!!.decorView)

    private fun open(intent: Intent) = Robolectric.buildActivity(TrackActivity::class.java, intent).setup().get()

    @Test
    fun friendTrackIsDrawnListedAndRemarked() {
        val a = loginUser()
        val b = loginUser()
        befriend(a, b)
        val places = listOf("示例路1号" to 28.27, "示例路2号" to 28.28, "示例路3号" to 28.29)
        // Reports three positions under the current session, each 0.01 degrees further north at a
        // fixed longitude; they become the track drawn below.
        runBlocking { places.forEach { (address, lat) -> repo.reportPosInfo(hashMapOf("address" to address, "lat" to lat, "lng" to 113.05)).data() } }
        UserSession.saveLoginInfo(a)
        MMKVUtil.save("is_touch_guide_dialog", true)
        MMKVUtil.save("has_show_agreement", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        waitFor { b.mobile in visibleTexts(home.requireView()) }
        val row = runBlocking { repo.getPosFriendList(hashMapOf("page" to 0, "pageSize" to 10)).data().data!!.single() }

        val track = open(Intent(main, TrackActivity::class.java).putExtra("ARGUMENT_FRIEND_ID", row.friend_id)
            .putExtra("ARGUMENT_ID", row.id).putExtra("ARGUMENT_DATA", row.remark))
        val map = track.mDataBinding.mapView.map
        // Only the first and last of the three points get a marker: latitudes 28.27 and 28.29
        // appear, and 28.28 does not.
        waitFor { map.mapScreenMarkers.size == 2 }
        assertEquals(listOf(28.27, 28.29), map.mapScreenMarkers.map { it.position.latitude })
        track.mDataBinding.btnTrackDetail.performClick()
        settle(500)
        // The detail dialog lists every reported address, the middle one included.
        assertTrue(dialogTexts().containsAll(places.map { it.first }))
        shownDialog()!!.dismiss()

        track.mDataBinding.tvFriendNickname.performClick()
        // The nickname tap opens a remark dialog; the new remark must then reach the screen, the
        // server row and the home list.
        shownDialog()!!.apply {
            findViewById<EditText>(R.id.et_content).setText("老爸")
            findViewById<android.view.View>(R.id.tv_sure).performClick()
        }
        waitToast("添加备注成功")
        assertEquals("老爸", track.mDataBinding.tvFriendNickname.text.toString())
        assertEquals("老爸", runBlocking { repo.getPosFriendList(hashMapOf("page" to 0, "pageSize" to 10)).data().data!!.single().remark })
        waitFor { "老爸" in visibleTexts(home.requireView()) }
    }

    @Test
    fun pickedDatesAreChecked() {
        val track = open(Intent(ApplicationProvider.getApplicationContext(), TrackActivity::class.java).putExtra("ARGUMENT_IS_SIMULATE", true))
        fun pickStart(field: Int, amount: Int) {
            // Today moved by amount units of field; only its year and month are put on the wheels.
            val date = Calendar.getInstance().apply { add(field, amount) }
            track.mDataBinding.layoutStartTime.performClick()
            val picker = shownDialog()!!
            val wheels = picker.findViewById<LinearLayout>(R.id.timepicker).children.map { it as NumberPicker }.toList()
            wheels[0].value = date[Calendar.YEAR]
            // Calendar months start at 0 while the month wheel starts at 1, so May is stored as 4
            // and picked as 5.
            wheels[1].value = date[Calendar.MONTH] + 1
            picker.findViewById<android.view.View>(R.id.tv_confirm).performClick()
            settle(300)
        }
        // A start date a year ahead lies after the end date, so the screen refuses it with the
        // start-after-end toast.
        pickStart(Calendar.YEAR, 1)
        assertEquals("选择的开始日期不能大于结束日期", ShadowToast.getTextOfLatestToast())
        // Seven months back is beyond the half-year window, so the toast says only half a year of
        // data can be viewed.
        pickStart(Calendar.MONTH, -7)
        assertEquals("只能查看半年内的数据", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun simulatedTrackShowsItsElevenPoints() {
        val track = open(Intent(ApplicationProvider.getApplicationContext(), TrackActivity::class.java).putExtra("ARGUMENT_IS_SIMULATE", true))
        // The simulated track shows the mock hint, markers only at start and end, and eleven
        // points with full addresses in the detail list.
        settle(1000)
        assertEquals(android.view.View.VISIBLE, track.mDataBinding.layoutMockHint.visibility)
        assertEquals(2, track.mDataBinding.mapView.map.mapScreenMarkers.size)
        track.mDataBinding.btnTrackDetail.performClick()
        settle(500)
        assertEquals(11, shownDialog()!!.findViewById<RecyclerView>(R.id.track_list).adapter!!.itemCount)
        assertEquals("示例省示例市示例区示例路1号", dialogTexts().first { it.startsWith("示例省") })
    }
}
