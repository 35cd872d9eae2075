/*
 * Collects written feedback, an optional contact and three checkbox choices, and passes the text
 * to FeedbackViewModel after the user confirms. Each checkbox image flips a boolean on the view
 * model and swaps its icon to match, so the view model holds the selection state. The commit
 * result comes back through commitResult; only a true value thanks the user and closes the screen.
 */
package com.torteren.location.ui.mine.activity

import android.os.Bundle
import android.view.View
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.util.ToastUtil
import com.torteren.location.databinding.ActivityFeedbackBinding
import com.torteren.location.ui.mine.viewmodel.FeedbackViewModel
import com.phonelocationfy.traces.R
import unnamed.DialogHelper

class FeedbackActivity : AdBaseActivity<FeedbackViewModel, ActivityFeedbackBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun initView(savedInstanceState: Bundle?) = with(mDataBinding) {
        toolbar.tvTitle.text = "意见反馈"
        toolbar.ivBack.setOnClickListener {
            finish()
        }

        // Each tap flips the flag and sets the icon to match its new value. imgService drives
        // optimizeSelected, imgQuestion drives feedbackSelected and imgSuggestion drives
        // serviceSelected.
        imgService.setOnClickListener {
            if (mViewModel.optimizeSelected) {
                mViewModel.optimizeSelected = false
                imgService.setImageResource(R.drawable.icon_checkbox_uncheck)
            } else {
                mViewModel.optimizeSelected = true
                imgService.setImageResource(R.drawable.icon_checkbox_checked)
            }
        }

        imgQuestion.setOnClickListener {
            if (mViewModel.feedbackSelected) {
                mViewModel.feedbackSelected = false
                imgQuestion.setImageResource(R.drawable.icon_checkbox_uncheck)
            } else {
                mViewModel.feedbackSelected = true
                imgQuestion.setImageResource(R.drawable.icon_checkbox_checked)
            }
        }

        imgSuggestion.setOnClickListener {
            if (mViewModel.serviceSelected) {
                mViewModel.serviceSelected = false
                imgSuggestion.setImageResource(R.drawable.icon_checkbox_uncheck)
            } else {
                mViewModel.serviceSelected = true
                imgSuggestion.setImageResource(R.drawable.icon_checkbox_checked)
            }
        }

        btCommit.setOnClickListener {
            // Null text becomes an empty string, so one emptiness check covers both. Only the
            // content is required; the contact may be empty.
            val content = etContent.text?.toString().orEmpty()
            val contact = etContact.text?.toString().orEmpty()
            if (content.isEmpty()) {
                ToastUtil.showShort("请输入反馈的问题或建议")
            } else {
                // doCommitContent runs only from the confirm callback, so dismissing the dialog
                // sends nothing.
                DialogHelper.showConfirmDialog(this@FeedbackActivity, null, null) {
                    mViewModel.doCommitContent(content, contact)
                }
            }
        }
    }

    override fun initDataObserver() {
        mViewModel.commitResult.observe(this) {
            // A false result leaves the screen open with the typed text kept, so the user can
            // retry.
            if (!it)return@observe
            ToastUtil.showShort("感谢您的反馈")
            finish()
        }

    }

    override fun statusBarView(): View = mDataBinding.toolbar.vStatusBar

    /**
     * Returns false for this base-class hook on this screen.
     */
    override fun enterLoadInterstitialAd(): Boolean {
        return false
    }
}
