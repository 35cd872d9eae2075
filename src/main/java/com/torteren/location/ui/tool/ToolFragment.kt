/*
 * Shows the tool tab: four tappable layouts each open a screen, and an ad container is refreshed
 * whenever the fragment loads, resumes or receives a login or ad-feed event. initView sets up the
 * status bar first and then wires the click handlers, so taps only work once the view has been
 * initialized. The emergency entry is gated: it first requires a bound account, then sends a
 * non-VIP user to the VIP screen when payment is open. Every ad refresh passes the fragment's
 * current visibility along with the same tag.
 */
package com.torteren.location.ui.tool

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cssq.ad.startover.AdInit
import com.cssq.base.base.BaseLazyFragment
import com.cssq.base.config.ProjectConfig
import com.gyf.immersionbar.ImmersionBar
import com.torteren.location.databinding.FragmentToolBinding
import com.torteren.location.event.AddAdStartFeed
import com.torteren.location.event.LoginSuccessEvent
import com.torteren.location.event.RemoveAdStartFeed
import com.torteren.location.ui.home.activity.EmergencyActivity
import com.torteren.location.ui.login.activity.SmsLoginActivity
import com.torteren.location.ui.tool.activity.CreateQrActivity
import com.torteren.location.ui.tool.activity.KnowActivity
import com.torteren.location.ui.tool.activity.MockAlarmActivity
import com.torteren.location.ui.tool.viewmodel.ToolFragmentViewModel
import com.torteren.location.ui.vip.VipActivity
import com.phonelocationfy.traces.R
import org.greenrobot.eventbus.ThreadMode
import unnamed.LoginChecker
import unnamed.PermissionDialogHelper
import unnamed.UserSession
import org.greenrobot.eventbus.Subscribe

class ToolFragment :
    BaseLazyFragment<ToolFragmentViewModel, FragmentToolBinding>() {

    private fun openMockAlarm(view: View) {
        startActivity(Intent(requireActivity(), MockAlarmActivity::class.java))
    }

    private fun openKnow(view: View) {
        startActivity(Intent(requireActivity(), KnowActivity::class.java))
    }

    /**
     * Checks run in order: with no bound account only the login flow starts; with an account but
     * no VIP while payment is open, the VIP screen is opened instead; otherwise the emergency
     * screen opens.
     */
    private fun openEmergency(view: View) {
        if (!UserSession.hasBoundAccount()) {
            // context is null when the fragment is detached, and in that case the tap does
            // nothing.
            context?.let { ctx ->
                LoginChecker.check(ctx) {
                    ctx.startActivity(Intent(ctx, SmsLoginActivity::class.java))
                }
            }
        } else if (!ProjectConfig.getConfig().isVip && AdInit.isOpenPay()) {
            startActivity(Intent(requireActivity(), VipActivity::class.java))
        } else {
            startActivity(Intent(requireActivity(), EmergencyActivity::class.java))
        }
    }

    private fun openCreateQr(view: View) {
        startActivity(Intent(requireActivity(), CreateQrActivity::class.java))
    }

    /**
     * Function references hand the tapped View to each handler, and none of the handlers use it.
     */
    private fun bindClickListeners() {
        mDataBinding.run {
            secondToolLayout.setOnClickListener(::openMockAlarm)

            firstToolLayout.setOnClickListener(::openKnow)

            //紧急联系人
            thirdToolLayout.setOnClickListener(::openEmergency)
            rightLayout.setOnClickListener(::openCreateQr)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tool
    }

    override fun initDataObserver() {

    }

    override fun regEvent(): Boolean  {
        return true
    }
    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        mDataBinding.run {
            // 设置 状态栏
            ImmersionBar.with(this@ToolFragment)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .titleBar(dividerView)
                .init()
            bindClickListeners()
        }

    }

    override fun lazyLoadData() {
        // Called by the lazy-loading base when data should load; shows the ad inside flAd, passing
        // whether the fragment is visible.
        PermissionDialogHelper.showAd(mDataBinding.flAd, isFragmentVisible(), "ToolFragment")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        // Handlers run on the main thread because showAd works on the flAd view.
        PermissionDialogHelper.showAd(mDataBinding.flAd, isFragmentVisible(), "ToolFragment")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveAdStartFeedEvent(event: RemoveAdStartFeed) {
        PermissionDialogHelper.showAd(mDataBinding.flAd, isFragmentVisible(), "ToolFragment")
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, so the ad is redrawn after returning from any tool screen.
        PermissionDialogHelper.showAd(mDataBinding.flAd, isFragmentVisible(), "ToolFragment")
    }

    /**
     * Both ad feed events cause the same ad refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdStartFeedEvent(event: AddAdStartFeed) {
        PermissionDialogHelper.showAd(mDataBinding.flAd, isFragmentVisible(), "ToolFragment")
    }
}
