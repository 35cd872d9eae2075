/*
 * Builds the profile tab. initView sets up the status bar and filing-number text, hides VIP
 * entries when payment is off, and wires each row to an action. refreshUserInfo fills the
 * nickname, VIP texts and avatar from UserSession and ProjectConfig on every onResume and on each
 * LoginSuccessEvent. The ad container flAd is reloaded through PermissionDialogHelper.showAd on
 * the lazy load, on resume, and after the two feed events flip ProjectConfig.removeAdFeed. The
 * nickname, avatar, settings and VIP actions route users without a bound account through
 * LoginChecker.check to SmsLoginActivity. All @Subscribe handlers run on the main thread.
 */
package com.torteren.location.ui.mine.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.cssq.ad.startover.AdInit
import com.cssq.ad.util.ProjectJsonConfig
import com.cssq.base.base.BaseLazyFragment
import com.cssq.base.config.ProjectConfig
import com.cssq.base.util.ToastUtil
import com.didichuxing.doraemonkit.util.ClipboardUtils
import com.gyf.immersionbar.ImmersionBar
import com.torteren.location.databinding.FragmentMineBinding
import com.torteren.location.event.AddAdStartFeed
import com.torteren.location.event.LoginSuccessEvent
import com.torteren.location.event.RemoveAdStartFeed
import com.torteren.location.ui.login.activity.SmsLoginActivity
import com.torteren.location.ui.mine.activity.AboutActivity
import com.torteren.location.ui.mine.activity.FeedbackActivity
import com.torteren.location.ui.mine.activity.PermissionSettingActivity
import com.torteren.location.ui.mine.activity.SettingActivity
import com.torteren.location.ui.mine.viewmodel.MineFragmentViewModel
import com.torteren.location.ui.track.activity.TrackActivity
import com.torteren.location.ui.vip.VipActivity
import com.torteren.location.ui.web.WebViewActivity
import com.phonelocationfy.traces.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.DialogHelper
import unnamed.LoginChecker
import unnamed.PermissionDialogHelper
import unnamed.UserSession

/**
 * 我的
 */
class MineFragment : BaseLazyFragment<MineFragmentViewModel, FragmentMineBinding>() {
    /** 懒加载执行后置为 true */
    private var lazyLoaded = false
    override fun getLayoutId(): Int = R.layout.fragment_mine

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // titleBar pads the title bar by the status bar height, so the transparent bar does not
        // cover it; dark font keeps status icons readable on a light background.
        ImmersionBar 
            .with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .titleBar(mDataBinding.titleBar)
            .init()
        // The number comes from ProjectJsonConfig at view creation; if it is empty, only the
        // prefix is shown.
        mDataBinding.tvIcpNumber.text = "备案号：${ProjectJsonConfig.appIcpRecordNumber}"
        
        // 未开启支付时隐藏VIP相关入口
        if (!AdInit.isOpenPay) {
            mDataBinding.vipCard.visibility = View.GONE
            mDataBinding.vipItem.visibility = View.GONE
        }
        
        bindClickListeners()
    }

    /**
     * The avatar has no handler of its own: triggerLoginClick forwards to the nickname view, so
     * both share one login path.
     */
    private fun bindClickListeners() {
        mDataBinding.tvIcpNumber.setOnClickListener { copyIcpNumber() }
        mDataBinding.ivAvatar.setOnClickListener { triggerLoginClick() }
        mDataBinding.tvNickname.setOnClickListener { onUnloggedClick() }
        mDataBinding.llSimulateTrack.setOnClickListener { openSimulateTrack() }
        mDataBinding.llSetting.setOnClickListener { openSettings() }
        mDataBinding.llPermissionSetting.setOnClickListener { openPermissionSettings() }
        mDataBinding.llPrivacyPolicy.setOnClickListener { openPrivacyPolicy() }
        mDataBinding.llAbout.setOnClickListener { openAbout() }
        mDataBinding.llSdkInfo.setOnClickListener { openSdkInfo() }
        mDataBinding.llFeedback.setOnClickListener { openFeedback() }
        mDataBinding.llCheckUpdate.setOnClickListener { openUpdateCheck() }
        mDataBinding.llService.setOnClickListener { openServiceTerms() }
        mDataBinding.llPersonalInfo.setOnClickListener { openPersonalInfo() }
        mDataBinding.tvVipAction.setOnClickListener { onVipClick() }
        mDataBinding.llFiling.setOnClickListener { openFilingPage() }
    }

    override fun initDataObserver() {
    }

    /**
     * The current visibility from isFragmentVisible() is passed with each showAd call, here and in
     * the handlers below.
     */
    override fun lazyLoadData() {
        // 标记懒加载已完成
        lazyLoaded = true
        PermissionDialogHelper.showAd(mDataBinding.flAd, isFragmentVisible(), "MineFragment")
    }

    override fun regEvent(): Boolean = true

    /**
     * Updates the header at once after login, without the view-model fetch that onResume also
     * makes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        refreshUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveAdStartFeedEvent(event: RemoveAdStartFeed) {
        // The flag is written before showAd, so anything that reads it during this reload sees the
        // new value.
        ProjectConfig.removeAdFeed = true
        PermissionDialogHelper.showAd(mDataBinding.flAd, isFragmentVisible(), "MineFragment")
    }

    /**
     * Clears the removal flag, then reloads the ad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdStartFeedEvent(event: AddAdStartFeed) {
        ProjectConfig.removeAdFeed = false
        PermissionDialogHelper.showAd(mDataBinding.flAd, isFragmentVisible(), "MineFragment")
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // refreshUserInfo runs right after and shows whatever UserSession and ProjectConfig hold
        // at this moment.
        mViewModel.getUserInfo()
        refreshUserInfo()
        PermissionDialogHelper.showAd(mDataBinding.flAd, isFragmentVisible(), "MineFragment")
    }

    /**
     * The two VIP checks are independent: with isVip true and isOpenPay false, vipLayout is
     * hidden, yet tvVipAction reads "立即续费" and tvVipDesc shows the expiry text.
     */
    private fun refreshUserInfo() {
        val binding = mDataBinding
        if (UserSession.hasBoundAccount()) {
            binding.tvNickname.text = UserSession.getNickname()
        } else {
            binding.tvNickname.text = "点击登录"
        }
        // vipLayout is shown only when both the VIP flag and payment are on; any other combination
        // hides it.
        if (ProjectConfig.config.isVip && AdInit.isOpenPay) {
            binding.vipLayout.visibility = View.VISIBLE
        } else {
            binding.vipLayout.visibility = View.GONE
        }
        if (ProjectConfig.config.isVip) {
            binding.tvVipAction.text = "立即续费"
            binding.tvVipDesc.text = UserSession.getVipExpireText()
        } else {
            binding.tvVipAction.text = "立即开通"
            binding.tvVipDesc.text = "开通VIP，守护家人安全"
        }
        val avatarUrl = UserSession.getAvatarUrl()
        // The app logo shows while the image loads and stays if the URL fails to load.
        com.bumptech.glide.Glide.with(binding.ivAvatar)
            .load(avatarUrl)
            .centerCrop()
            .error(R.drawable.icon_app_logo)
            .placeholder(R.drawable.icon_app_logo)
            .into(binding.ivAvatar)
    }

    private fun triggerLoginClick() {
        mDataBinding.tvNickname.performClick()
    }

    /**
     * With a bound account this does nothing, so nickname and avatar taps are inert for logged-in
     * users.
     */
    private fun onUnloggedClick() {
        if (!UserSession.hasBoundAccount()) {
            context?.let { ctx ->
                LoginChecker.check(ctx) {
                    ctx.startActivity(Intent(ctx, SmsLoginActivity::class.java))
                }
            }
        }
    }

    /**
     * Logged-in users go straight to VipActivity; others get the same login route as the nickname
     * tap and never reach VipActivity from this call.
     */
    private fun onVipClick() {
        if (UserSession.hasBoundAccount()) {
            startActivity(Intent(requireContext(), VipActivity::class.java))
        } else {
            context?.let { ctx ->
                LoginChecker.check(ctx) {
                    ctx.startActivity(Intent(ctx, SmsLoginActivity::class.java))
                }
            }
        }
    }

    /**
     * Copies the number and shows a toast, then opens the same filing link that openFilingPage
     * opens.
     */
    private fun copyIcpNumber() {
        ClipboardUtils.copyText(ProjectJsonConfig.appIcpRecordNumber)
        ToastUtil.showShort("复制成功")
        val intent = Intent(requireContext(), WebViewActivity::class.java).apply {
            putExtra("url", ProjectConfig.config.filingLink())
        }
        startActivity(intent)
    }

    private fun openSimulateTrack() {
        val intent = Intent(requireActivity(), TrackActivity::class.java)
        // Passes ARGUMENT_IS_SIMULATE set to true, the only extra this screen gives TrackActivity.
        intent.putExtra("ARGUMENT_IS_SIMULATE", true)
        startActivity(intent)
    }

    /**
     * Like onVipClick, settings open only for a bound account; otherwise the login route is used.
     */
    private fun openSettings() {
        if (UserSession.hasBoundAccount()) {
            startActivity(Intent(requireContext(), SettingActivity::class.java))
        } else {
            context?.let { ctx ->
                LoginChecker.check(ctx) {
                    ctx.startActivity(Intent(ctx, SmsLoginActivity::class.java))
                }
            }
        }
    }

    private fun openPermissionSettings() {
        startActivity(Intent(requireContext(), PermissionSettingActivity::class.java))
    }

    private fun openPrivacyPolicy() {
        startActivity(Intent(requireContext(), WebViewActivity::class.java).apply {
            putExtra("url", ProjectJsonConfig.policyLink)
        })
    }

    /**
     * Starts from the host activity; requireActivity, like requireContext elsewhere, throws
     * IllegalStateException if the fragment is detached.
     */
    private fun openFilingPage() {
        val intent = Intent(requireActivity(), WebViewActivity::class.java).apply {
            putExtra("url", ProjectConfig.config.filingLink())
        }
        requireActivity().startActivity(intent)
    }

    private fun openAbout() {
        startActivity(Intent(requireContext(), AboutActivity::class.java))
    }

    /**
     * Each web-page row passes its link to WebViewActivity under the extra key "url"; only the
     * link source differs.
     */
    private fun openSdkInfo() {
        startActivity(Intent(requireContext(), WebViewActivity::class.java).apply {
            putExtra("url", ProjectJsonConfig.sdkInfoLink)
        })
    }

    private fun openFeedback() {
        startActivity(Intent(requireContext(), FeedbackActivity::class.java))
    }

    private fun openUpdateCheck() {
        // The update check is handed to DialogHelper with the host activity; this fragment keeps
        // no state for it.
        DialogHelper.showUpdateCheckDialog(requireActivity())
    }

    private fun openServiceTerms() {
        startActivity(Intent(requireContext(), WebViewActivity::class.java).apply {
            putExtra("url", ProjectJsonConfig.serviceLink)
        })
    }

    private fun openPersonalInfo() {
        startActivity(Intent(requireContext(), WebViewActivity::class.java).apply {
            putExtra("url", ProjectJsonConfig.personalInfoLink)
        })
    }
}
