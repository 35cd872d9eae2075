/*
 * Shows the app's fixed display name, the version and channel read from AppInfo, and the current
 * user id from UserSession, each placed in its own text view once when the screen is set up; the
 * back arrow closes the screen.
 */
package com.torteren.location.ui.mine.activity

import android.os.Bundle
import android.view.View
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.base.BaseViewModel
import com.cssq.base.config.AppInfo
import com.torteren.location.databinding.ActivityAboutBinding
import com.phonelocationfy.traces.R
import unnamed.UserSession

class AboutActivity : AdBaseActivity<BaseViewModel<*>, ActivityAboutBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initView(savedInstanceState: Bundle?) {
        mDataBinding.toolbar.tvTitle.text = "关于我们"
        mDataBinding.toolbar.ivBack.setOnClickListener {
            finish()
        }
        // The version name gets a "V" prefix, so a versionName of 1.2.0 shows as V1.2.0.
        mDataBinding.tvVersion.text = "V${AppInfo.versionName}"
        mDataBinding.tvChannel.text = AppInfo.channel.toString()
        mDataBinding.tvAppName.text = "手机定位实时追踪"
        mDataBinding.tvUserId.text = UserSession.getUserId().toString()
    }

    override fun initDataObserver() {
    }

    override fun statusBarView(): View = mDataBinding.toolbar.vStatusBar
}
