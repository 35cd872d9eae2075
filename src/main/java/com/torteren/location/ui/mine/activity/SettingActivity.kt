/*
 * Holds the logout and account cancellation actions, each run on SettingActivityViewModel only
 * after the user confirms a dialog. The screen watches logoutResult and unregisterResult and
 * closes when either emits.
 */
package com.torteren.location.ui.mine.activity

import android.os.Bundle
import android.view.View
import com.cssq.base.base.AdBaseActivity
import com.torteren.location.databinding.ActivitySettingBinding
import com.torteren.location.ui.mine.viewmodel.SettingActivityViewModel
import com.phonelocationfy.traces.R
import unnamed.DialogHelper

class SettingActivity : AdBaseActivity<SettingActivityViewModel, ActivitySettingBinding>() {


    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun initView(savedInstanceState: Bundle?) {
        with(mDataBinding){
            toolbar.tvTitle.text ="设置"
            toolbar.ivBack.setOnClickListener {
                finish()
            }
            initListener()
        }
    }

    override fun statusBarView(): View =mDataBinding.toolbar.vStatusBar

    /**
     * Logout uses the plain confirm dialog with a "确定退出" message. Cancellation uses the heavier
     * confirm dialog, and unregister runs only from its callback.
     */
    private fun initListener() {
        mDataBinding.cardLoginOut.setOnClickListener {
            DialogHelper.showConfirmDialog(requireActivity(), null, "确定退出") {
                mViewModel.logout()
            }
        }
        mDataBinding.cardLoginOff.setOnClickListener {
            DialogHelper.showHeavyConfirmDialog(requireActivity()){
                mViewModel.unregister()
            }

        }
    }

    override fun initDataObserver() {
        // Any emitted value closes the screen; the value itself is not checked, unlike the true
        // check in FeedbackActivity.
        mViewModel.unregisterResult.observe(this) {
            finish()
        }

        mViewModel.logoutResult.observe(this) {
            finish()
        }
    }
}
