/*
 * Shows an alarm screen: a looping siren sound beside an animated light GIF. The view model owns
 * the player; this screen prepares it once during setup, forwards taps to it, and redraws the play
 * button from the states it posts.
 */
package com.torteren.location.ui.tool.activity

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.cssq.ad.util.clickDelay
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.config.ProjectConfig
import com.torteren.location.databinding.ActivityMockAlarmBinding
import com.torteren.location.ui.tool.viewmodel.MockAlarmViewModel
import com.phonelocationfy.traces.R
import unnamed.UserSession

class MockAlarmActivity : AdBaseActivity<MockAlarmViewModel, ActivityMockAlarmBinding>() {

    /**
     * Only PLAYING shows the open icon; STOPPED, PAUSED and ERROR all show the closed one.
     */
    override fun initDataObserver() {
        mViewModel.stateLiveData.observe(this){
            mDataBinding.ivPlay.setImageResource(if (it == MockAlarmViewModel.PlayState.PLAYING) R.drawable.icon_mock_alarm_open
            else R.drawable.icon_mock_alarm_close)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        //全局开关开启时展示一次插屏广告
        if (ProjectConfig.config.isShowAdIcon){
            // The flag is checked and then set before the ad call, so the interstitial is
            // requested only while that flag is unset.
            if (!UserSession.isFlagSet("adStartInterstitial_${MockAlarmActivity::class.java.simpleName}")){
                UserSession.setFlag("adStartInterstitial_${MockAlarmActivity::class.java.simpleName}")
                adStartInterstitial{

                }
            }
        }
        //初始化音频文件
        mViewModel.prepare(application, R.raw.mock_clock)
        mDataBinding.toolbar.tvTitle.text = "警报鸣笛"
        mDataBinding.toolbar.ivBack.setOnClickListener{
            finish()
        }
        Glide.with(mDataBinding.gifImageView.context)
            .asGif()
            .load(R.drawable.img_mock_light)
            .into(mDataBinding.gifImageView)
        //播放或停止
        mDataBinding.ivPlay.clickDelay(100){
            // After a stop the player is released, so a later tap builds a new one through
            // togglePlayback.
            mViewModel.togglePlayback(application, R.raw.mock_clock)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mock_alarm
    }

    override fun statusBarView(): View {
        return mDataBinding.toolbar.vStatusBar
    }
}
