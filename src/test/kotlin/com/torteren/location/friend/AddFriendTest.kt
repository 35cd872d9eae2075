/*
 * Robolectric tests of adding a friend by phone against the stub server. The helpers log users in
 * first, then MainActivity opens and the friends tab's add entry is tapped. AddFriendActivity is
 * then driven by typing a phone, tapping add and waiting for the toast. The order matters: the
 * session saved last is the one MainActivity and the repository calls use.
 */
package com.torteren.location.friend

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.view.View
import com.phonelocationfy.traces.R
import com.torteren.location.buyVip
import com.torteren.location.data
import com.torteren.location.launchMain
import com.torteren.location.loginUser
import com.torteren.location.ui.friend.FriendFragment
import com.torteren.location.ui.friend.activity.AddFriendActivity
import com.torteren.location.ui.main.MainActivity
import com.torteren.location.ui.vip.VipActivity
import com.torteren.location.waitFor
import com.torteren.location.waitToast
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.NetRepository
import unnamed.UserSession

/** Adding a friend by phone, reached from the friends tab's add entry by a bound VIP user. */
@RunWith(RobolectricTestRunner::class)
class AddFriendTest {

    private lateinit var main: MainActivity

    /** Taps the friends tab's "add friend" entry and returns the screen it opens. */
    private fun tapAddFriend(): Intent {
        // single() fails unless exactly one FriendFragment exists; the add entry is a list row, so
        // the test waits until the list has bound it.
        val list = main.supportFragmentManager.fragments.filterIsInstance<FriendFragment>().single().mDataBinding.recyclerView
        waitFor { list.findViewById<View>(R.id.sllAdd) != null }
        list.findViewById<View>(R.id.sllAdd).performClick()
        return shadowOf(main).nextStartedActivity
    }

    /** The main screen; location is granted afterwards, so the add entry goes on without asking. */
    private fun openMain() {
        main = launchMain().get()
        // Permissions are granted only after launch, so nothing during start-up sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
    }

    private fun send(screen: AddFriendActivity, phone: String, toast: String) {
        // Clears the shadow's latest toast; waitToast also skips toasts it has already matched.
        ShadowToast.reset()
        screen.mDataBinding.etPhone.setText(phone)
        screen.mDataBinding.tvAddBtn.performClick()
        waitToast(toast)
    }

    @Test
    fun vipUserSendsFriendRequest() {
        val friend = loginUser()
        // loginUser leaves the last user logged in, so me is the session that buys VIP and sends
        // the request.
        val me = loginUser()
        openMain()
        buyVip(main)
        val intent = tapAddFriend()
        assertEquals(AddFriendActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(AddFriendActivity::class.java, intent).setup().get()

        send(screen, friend.mobile!!, "已发出好友申请")
        waitFor { screen.isFinishing }
        // The request is read as the friend, whose notifications (type 2) hold it.
        UserSession.saveLoginInfo(friend)
        val requests = runBlocking { NetRepository().getNotifyList(hashMapOf("page" to 0, "pageSize" to 10, "type" to 2)).data() }.data!!
        // Exactly one pending request (is_agree 0), and it comes from me.
        assertEquals(listOf(me.id to 0), requests.map { it.from_id.toString() to it.is_agree })
    }

    @Test
    fun nonVipGoesToVipAndBadPhonesFail() {
        loginUser()
        openMain()
        assertEquals(VipActivity::class.java.name, tapAddFriend().component!!.className)

        // Built without an intent, because for a non-VIP user the tap opened VipActivity instead.
        val screen = Robolectric.buildActivity(AddFriendActivity::class.java).setup().get()
        send(screen, "", "添加好友失败")
        // newMobile only makes numbers starting with 139, so this number belongs to no user of the
        // run.
        send(screen, "13000000000", "添加好友失败")
        // After both failures the screen stays open; on success it finishes.
        assertFalse(screen.isFinishing)
    }
}
