/*
 * Tests the notices screen against the test server, with data seeded through NetRepository calls
 * made as different users. call() saves the given user into UserSession before each repository
 * call. That leaves that user logged in afterwards, so the tests save the user under test again
 * before the screen makes its own requests. The screen is read through its NoticeFragment tabs,
 * one per notice type, each backed by a NoticeAdapter whose rows wrap NoticeBean values. Results
 * are checked on screen and then again by reading the server's list back.
 */
package com.torteren.location.notice

import android.view.View
import com.phonelocationfy.traces.R
import com.torteren.location.befriend
import com.torteren.location.confirmDialog
import com.torteren.location.data
import com.torteren.location.event.RefreshHomeFriend
import com.torteren.location.event.RefreshTabFriend
import com.torteren.location.latestToast
import com.torteren.location.launchMain
import com.torteren.location.loginUser
import com.torteren.location.repository.bean.LoginInfoModel
import com.torteren.location.repository.bean.NoticeBean
import com.torteren.location.ui.friend.FriendFragment
import com.torteren.location.ui.notice.NoticeFragment
import com.torteren.location.ui.notice.activity.NoticeActivity
import com.torteren.location.ui.notice.adapter.NoticeAdapter
import com.torteren.location.waitFor
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.NetRepository
import unnamed.UserSession

/** The notices screen, its tabs by type, friend requests, deleting, and the friends tab's unread badge. */
@RunWith(RobolectricTestRunner::class)
class NoticeTest {
    private val repository = NetRepository()

    private fun NoticeActivity.tab(type: Int) =
        supportFragmentManager.fragments.filterIsInstance<NoticeFragment>().first { it.arguments!!.getInt("type") == type }

    private fun NoticeFragment.rows() =
        (mDataBinding.recyclerView.adapter as NoticeAdapter).data.mapNotNull { it.data as? NoticeBean }

    private fun NoticeFragment.row(position: Int): View {
        val list = mDataBinding.recyclerView
        // A view holder exists only once the list has laid that position out, hence the wait
        // before reading it.
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun <T> call(user: LoginInfoModel, block: suspend NetRepository.() -> T): T {
        // The repository sends the saved session, so saving the login first makes the call act as
        // that user.
        UserSession.saveLoginInfo(user)
        return runBlocking { repository.block() }
    }

    private fun notices(user: LoginInfoModel) =
        call(user) { getNotifyList(hashMapOf("page" to 0, "pageSize" to 100, "type" to 0)).data().data!! }

    private fun friendIds(user: LoginInfoModel) =
        call(user) { getPosFriendList(hashMapOf("page" to 0, "pageSize" to 100)).data().data!!.map { it.friend_id.toString() } }

    /** [me] gets a friend request from a new user (newest), [sos] SOS notices from a friend, and that friend's agreed request. */
    private fun inbox(me: LoginInfoModel, sos: Int): LoginInfoModel {
        val asker = loginUser()
        val friend = loginUser()
        befriend(friend, me)
        call(friend) { repeat(sos) { sendNotify(hashMapOf()).data() } }
        // Sent after the befriending and the SOS notices, so this request is the newest notice and
        // sits at row 0.
        call(asker) { addFriend(hashMapOf("phone" to me.mobile!!)).data() }
        // The calls above left another user in the session, so me is saved back.
        UserSession.saveLoginInfo(me)
        return asker
    }

    @Test
    fun listsByTypeWithPagingAndAgreeBefriends() {
        val me = loginUser()
        val asker = inbox(me, sos = 10)
        val refreshed = mutableListOf<Any>()
        // Both event types are collected so the test can wait for the two refresh posts that
        // agreeing must produce.
        val listener = object {
            @Subscribe fun on(e: RefreshTabFriend) { refreshed += e }
            @Subscribe fun on(e: RefreshHomeFriend) { refreshed += e }
        }
        EventBus.getDefault().register(listener)
        try {
            val screen = Robolectric.buildActivity(NoticeActivity::class.java).setup().get()
            val all = screen.tab(0)
            // The inbox holds 12 notices (10 SOS, the agreed request and the new one), and the
            // first page shows 10 of them. Loading more brings in the other 2.
            waitFor { all.rows().size == 10 }
            all.mDataBinding.refreshLayout.autoLoadMore()
            waitFor(stepMs = 100) { all.rows().size == 12 }
            // read before notices(): its login save posts AddAdStartFeed, which reloads this list from page 0
            val shown = all.rows().map { it.id }
            assertEquals(notices(me).map { it.id }, shown)

            assertEquals(asker.id, all.rows()[0].from_id.toString())
            all.row(0).findViewById<View>(R.id.tv_agree).performClick()
            // Agreeing must post both refresh events and mark the row with is_agree 1.
            waitFor { refreshed.size == 2 && all.rows()[0].is_agree == 1 }
            // The friendship is checked on the server from both sides.
            assertTrue(asker.id in friendIds(me) && me.id in friendIds(asker))

            // friendIds(asker) left asker in the session, so me is saved back before the screen's
            // next request.
            UserSession.saveLoginInfo(me)
            // The fourth tab host child selects the fragment of type 3.
            screen.mDataBinding.llTabHost.getChildAt(3).performClick()
            val sos = screen.tab(3)
            waitFor { sos.rows().size == 10 }
            assertTrue(sos.rows().all { it.type == 3 })
        } finally {
            EventBus.getDefault().unregister(listener)
        }
    }

    @Test
    fun rejectDeleteOneAndDeleteSelected() {
        val me = loginUser()
        val asker = inbox(me, sos = 3)
        val controller = Robolectric.buildActivity(NoticeActivity::class.java).setup()
        var all = controller.get().tab(0)
        // 3 SOS notices plus the two friend requests give 5 rows.
        waitFor { all.rows().size == 5 }

        all.row(0).findViewById<View>(R.id.tv_reject).performClick()
        // Rejecting sets is_agree to 2, and no friendship may follow.
        waitFor { all.rows()[0].is_agree == 2 }
        assertTrue(asker.id !in friendIds(me))

        // friendIds left me's session in place, but it is saved again so the delete runs as me.
        UserSession.saveLoginInfo(me)
        val first = all.rows()[1].id
        // A long press asks for confirmation before deleting one notice.
        all.row(1).findViewById<View>(R.id.ll_notice).performLongClick()
        confirmDialog("确认删除该条通知？")
        waitFor { all.rows().size == 4 && all.rows().none { it.id == first } }

        // the screen recreated (as after a rotation): edit and delete act on the list it shows
        val screen = controller.recreate().get()
        // recreate() builds new fragments, so the tab is looked up again instead of reusing the
        // old reference.
        all = screen.tab(0)
        waitFor { all.rows().size == 4 }
        // The toolbar's right button enters edit mode, where rows can be selected for deletion.
        screen.mDataBinding.toolbar.tvRight.performClick()
        screen.mDataBinding.stvDel.performClick()
        // Deleting with nothing selected only shows a toast and removes nothing.
        waitFor { latestToast() == "请选择要删除的信息" }
        // Rows 0 and 1 are selected below, so the last two rows are expected to remain, in order.
        val kept = all.rows().drop(2).map { it.id }
        all.row(0).findViewById<View>(R.id.img_alarm).performClick()
        all.row(1).findViewById<View>(R.id.img_alarm).performClick()
        screen.mDataBinding.stvDel.performClick()
        waitFor { latestToast() == "删除成功" && all.rows().size == 2 }
        assertEquals(kept, all.rows().map { it.id })
        // The server's list must match the screen, in the same order.
        assertEquals(kept, notices(me).map { it.id })
    }

    @Test
    fun badgeOpensNoticesAndMarksThemRead() {
        val me = loginUser()
        inbox(me, sos = 2)
        val main = launchMain().get()
        val friends = main.supportFragmentManager.fragments.filterIsInstance<FriendFragment>().single()
        val badge = friends.mDataBinding.remindNumText
        // The badge is polled until the friends tab has loaded the unread count.
        waitFor { badge.visibility == View.VISIBLE && badge.text == "3" }

        friends.mDataBinding.remindNumFrame.performClick()
        // Tapping the badge opens the notices screen.
        assertEquals(NoticeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        waitFor { badge.visibility == View.GONE }
        // After the badge is opened, the server reports every notice as read (status 1).
        assertTrue(notices(me).all { it.status == 1 })
    }
}
