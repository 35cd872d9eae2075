/*
 * Drives the emergency-contact screen as a user would, with the test server behind it. The page is
 * reached either through the friends tab's alarm entry after a VIP purchase, or by opening it
 * directly. Contacts are added through the add dialog and removed through a row's confirm dialog.
 * Each result is checked on screen and again on the server through NetRepository. The SOS test
 * also moves the main looper's clock past the resend wait, and rewrites the wait value stored in
 * MMKV to open the page as if the wait had long passed.
 */
package com.torteren.location.home

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.cssq.base.util.MMKVUtil
import com.phonelocationfy.traces.R
import com.torteren.location.befriend
import com.torteren.location.buyVip
import com.torteren.location.confirmDialog
import com.torteren.location.data
import com.torteren.location.launchMain
import com.torteren.location.loginUser
import com.torteren.location.shownDialog
import com.torteren.location.ui.friend.FriendFragment
import com.torteren.location.ui.home.activity.EmergencyActivity
import com.torteren.location.ui.vip.VipActivity
import com.torteren.location.visibleTexts
import com.torteren.location.waitFor
import com.torteren.location.waitToast
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.NetRepository
import unnamed.UserSession

/** Emergency contacts and the SOS, reached from the friends tab's alarm entry. */
@RunWith(RobolectricTestRunner::class)
class EmergencyTest {

    /** Fills the open add-contact dialog and taps its confirm button. */
    private fun addContact(name: String, phone: String) {
        // Needs the add dialog to be open already, or the !! throws. A rejected entry leaves the
        // dialog open, so addChecksAndDeleteAsks calls this again without reopening it.
        val dialog = shownDialog()!!
        dialog.findViewById<EditText>(R.id.username_input).setText(name)
        dialog.findViewById<EditText>(R.id.phone_input).setText(phone)
        dialog.findViewById<View>(R.id.sure_button).performClick()
    }

    @Test
    fun sosTextsFirstContactNotifiesFriendsAndLocks() {
        val friend = loginUser()
        val me = loginUser()
        befriend(friend, me)
        val main = launchMain().get()
        // The alarm entry sits on the friends tab; single() fails unless exactly one
        // FriendFragment is attached to the main activity.
        val alarm = main.supportFragmentManager.fragments.filterIsInstance<FriendFragment>().single().mDataBinding.alarmImage
        alarm.performClick()
        // Without membership the alarm opens the VIP page. nextStartedActivity consumes that
        // intent, so the read at the next step sees only the start made by the second tap.
        assertEquals(VipActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        buyVip(main)
        alarm.performClick()
        // Builds the emergency page from the intent the second tap started, now that the user is a
        // member.
        val screen = Robolectric.buildActivity(EmergencyActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val view = screen.mDataBinding

        waitFor { view.tvEmpty.visibility == View.VISIBLE }
        view.flSos.performClick()
        waitToast("请先添加紧急联系人")
        view.tvAddContact.performClick()
        addContact("张三", "13512345678")
        waitToast("添加成功")
        waitFor { "张三" in visibleTexts(view.rvContacts) }

        val sms = ComponentName("sms.app", "sms.app.Compose")
        // Registers an activity for ACTION_SENDTO with the sms scheme, so the SOS intent has a
        // composer to resolve to.
        shadowOf(screen.packageManager).addActivityIfNotPresent(sms)
        shadowOf(screen.packageManager).addIntentFilterForActivity(sms, IntentFilter(Intent.ACTION_SENDTO).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("sms")
        })
        view.flSos.performClick()
        val composer = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, composer.action)
        // The only contact's number is the recipient of the sms: URI.
        assertTrue(composer.data.toString().startsWith("sms:13512345678"))
        waitToast("发送成功")
        assertEquals("已发送紧急求助", view.tvSos.text.toString())
        // 10:00 is the ten-minute wait before another SOS; a tap during it starts no composer, as
        // the next lines check.
        waitFor { view.tvCountdown.text.toString() == "10:00后可再次发送求助" }
        view.flSos.performClick()
        assertNull(shadowOf(screen).nextStartedActivity)

        // Switches the session to the friend so the type 3 notifications are read as the receiver;
        // exactly one must exist, sent by me.
        UserSession.saveLoginInfo(friend)
        val sos = runBlocking { NetRepository().getNotifyList(hashMapOf("page" to 0, "pageSize" to 10, "type" to 3)).data() }.data!!
        assertEquals(listOf(me.id), sos.map { it.from_id.toString() })

        // the page opened again meanwhile keeps the end of the wait
        fun waitEnd() = MMKVUtil.get("EMERGENCY_TIME", 0L)
        // Opening a second page during the wait must leave the stored value unchanged.
        val end = waitEnd()
        Robolectric.buildActivity(EmergencyActivity::class.java).setup()
        assertEquals(end, waitEnd())

        // At 590 s of the 600 s wait the page still shows the sent state; 60 s more (650 s in all)
        // crosses the end, so the button text returns and the countdown hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(590))
        assertEquals("已发送紧急求助", view.tvSos.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        assertEquals("求助", view.tvSos.text.toString())
        assertEquals(View.GONE, view.llCountdown.visibility)
        // opened once the wait is over (the SOS sent 11 minutes ago): the SOS is offered, no contact shows as notified
        MMKVUtil.save("EMERGENCY_TIME", end - 11 * 60_000)
        UserSession.saveLoginInfo(me)
        val after = Robolectric.buildActivity(EmergencyActivity::class.java).setup().get().mDataBinding
        waitFor { "张三" in visibleTexts(after.rvContacts) }
        assertTrue("已通知" !in visibleTexts(after.rvContacts) && after.tvSos.text.toString() == "求助")
    }

    @Test
    fun addChecksAndDeleteAsks() {
        loginUser()
        val screen = Robolectric.buildActivity(EmergencyActivity::class.java).setup().get()
        val view = screen.mDataBinding
        waitFor { view.tvEmpty.visibility == View.VISIBLE }
        view.tvAddContact.performClick()
        // Validation runs in order: name, then phone presence, then phone format. A 10-digit
        // number is rejected and an 11-digit one is accepted.
        addContact("", "")
        waitToast("请输入联系人")
        addContact("李四", "")
        waitToast("请输入手机号")
        addContact("李四", "1351234567")
        waitToast("请输入正确手机号")
        addContact("李四", "13512345679")
        waitToast("添加成功")
        waitFor { "李四" in visibleTexts(view.rvContacts) }

        // Only one row exists, so the first delete icon found in the list belongs to that contact.
        view.rvContacts.findViewById<View>(R.id.delete_image).performClick()
        confirmDialog("确认要删除该紧急联系人？")
        waitToast("删除成功")
        waitFor { view.tvEmpty.visibility == View.VISIBLE }
        // Reads the list back from the server to prove the deletion reached it.
        val left = runBlocking { NetRepository().getContactList(hashMapOf()).data() }.list
        assertEquals(0, left!!.size)
    }
}
