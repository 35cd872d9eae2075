/*
 * Robolectric tests of the membership purchase screen against the test server. Payment goes
 * through PayTask, which cancels unless a test switches paid mode on; isVipOnServer then checks
 * the outcome at the server. The last test follows a purchase from the profile tab, through
 * payment, back to the refreshed profile and the tools tab.
 */
package com.torteren.location.vip

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.alipay.sdk.app.PayTask
import com.cssq.base.config.AppInfo
import com.cssq.base.util.MMKVUtil
import com.phonelocationfy.traces.R
import com.torteren.location.TestServer
import com.torteren.location.clickText
import com.torteren.location.data
import com.torteren.location.loginUser
import com.torteren.location.settle
import com.torteren.location.shownDialog
import com.torteren.location.ui.home.activity.EmergencyActivity
import com.torteren.location.ui.main.MainActivity
import com.torteren.location.ui.mine.fragment.MineFragment
import com.torteren.location.ui.tool.ToolFragment
import com.torteren.location.ui.vip.VipActivity
import com.torteren.location.ui.vip.adapter.VipActivityAdapter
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.NetRepository
import unnamed.UserSession

/** On a phone-sized screen, where the comments list gets room below the plans. */
@Config(qualifiers = "w360dp-h780dp")
@RunWith(RobolectricTestRunner::class)
class VipTest {

    @Before
    fun server() {
        TestServer.server
    }

    /**
     * Vip status as the server reports it, independent of UserSession.
     */
    private fun isVipOnServer() = runBlocking { NetRepository().doCenterCenterInfo(hashMapOf()).data().is_vip == 1 }

    /**
     * Waits for a non-empty price, the sign that the plans have loaded and one is selected.
     */
    private fun openVip(intent: Intent = Intent(ApplicationProvider.getApplicationContext(), VipActivity::class.java)) =
        Robolectric.buildActivity(VipActivity::class.java, intent).setup().get().also { vip ->
            waitFor { vip.mDataBinding.tvPrice.text.isNotEmpty() }
        }

    @Test
    fun plansFromServerAndUnpaidPayment() {
        loginUser()
        val vip = openVip()
        val b = vip.mDataBinding
        assertEquals(listOf("月度会员", "季度会员", "年度会员", "终身会员"), (b.rvCombo.adapter as VipActivityAdapter).data.map { it.title })
        assertTrue(visibleTexts(b.rvCombo.getChildAt(0)).containsAll(listOf("月度会员", "30")))
        // The first plan is selected on open and fills the header with a two-decimal price;
        // clicking the second row switches both.
        assertEquals("月度会员" to "30.00", b.tvTitle.text.toString() to b.tvPrice.text.toString())
        assertTrue("用户187****7832" in visibleTexts(b.rvComment))
        b.rvCombo.getChildAt(1).performClick()
        assertEquals("季度会员" to "68.00", b.tvTitle.text.toString() to b.tvPrice.text.toString())

        // Without paid mode, PayTask answers cancelled, so the toast appears and neither the
        // server nor the session turns vip.
        b.tvPay.performClick()
        waitToast("用户取消支付")
        assertFalse(isVipOnServer())
        assertFalse(UserSession.isVip())
    }

    @Test
    fun agreementOnChannel004AndLeaveDialog() {
        loginUser()
        // Channel 004 adds the agreement checkbox, which must be ticked before payment is
        // attempted.
        AppInfo.updateChannel("004")
        try {
            val vip = openVip()
            val b = vip.mDataBinding
            assertEquals(View.VISIBLE, b.ivAgreement.visibility)
            b.tvPay.performClick()
            settle(200)
            assertEquals("请先勾选会员协议！", ShadowToast.getTextOfLatestToast())
            b.ivAgreement.performClick()
            b.tvPay.performClick()
            waitToast("用户取消支付")

            // Both the back button and the system back show the limited-time offer dialog; only
            // its close image finishes the screen.
            b.ivBack.performClick()
            assertTrue("月度会员限时销售" in visibleTexts(shownDialog()!!.window!!.decorView))
            shownDialog()!!.dismiss()
            vip.onBackPressed()
            shownDialog()!!.findViewById<View>(R.id.close_image).performClick()
            assertTrue(vip.isFinishing)
        } finally {
            // Restores channel 001 even when an assertion fails, so later tests do not run on 004.
            AppInfo.updateChannel("001")
        }
    }

    @Test
    fun paidPlanMakesTheUserVip() {
        loginUser()
        MMKVUtil.save("is_touch_guide_dialog", true)
        MMKVUtil.save("has_show_agreement", true)
        val mainCtl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainCtl.get()
        // Tab 3 is the profile tab, whose vip block stays hidden for a user who has not paid.
        main.mDataBinding.llTabHost.getChildAt(3).performClick()
        settle(500)
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment } as MineFragment
        assertEquals(View.GONE, mine.mDataBinding.vipLayout.visibility)
        clickText(mine.mDataBinding.root, "立即开通")
        // The activity started by the open-now button must be VipActivity; the same intent opens
        // it here.
        val vip = openVip(shadowOf(main).nextStartedActivity.also { assertEquals(VipActivity::class.java.name, it.component!!.className) })
        // Pausing main matches it going behind the purchase screen.
        mainCtl.pause()

        // Paid mode is switched off in finally, so a failure here cannot leave later payments
        // succeeding.
        PayTask.setTestPaid(true)
        try {
            vip.mDataBinding.tvPay.performClick()
            waitToast("请稍后，将会在5-10s内更新会员信息")
        } finally {
            PayTask.setTestPaid(false)
        }
        assertTrue(isVipOnServer())
        shownDialog()!!.findViewById<View>(R.id.close_image).performClick()
        assertTrue(vip.isFinishing)

        mainCtl.resume()
        // The session turns vip after main resumes; a further pause and resume shows the vip block
        // and the renew action.
        waitFor { UserSession.isVip() }
        mainCtl.pause().resume()
        assertEquals(View.VISIBLE, mine.mDataBinding.vipLayout.visibility)
        assertEquals("立即续费", mine.mDataBinding.tvVipAction.text.toString())
        val tools = main.supportFragmentManager.fragments.first { it is ToolFragment } as ToolFragment
        // For a vip user, the third tool opens the emergency screen.
        tools.mDataBinding.thirdToolLayout.performClick()
        assertEquals(EmergencyActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
