/*
 * Drives the cold-start splash. initView starts a progress animation and starts ad setup with this
 * activity as the AdInitListener. Its callbacks then drive the rest: showYinSi shows the agreement
 * dialog, and coldLaunchSplashAfterToMain starts initSplashFlow. That flow waits for the network,
 * shows the cold splash ad, then logs in a tourist account if needed and opens MainActivity.
 * Delayed posts on mHandler and the poll timer can outlive a step, so onDestroy removes both and
 * also ends the dialogs and ad SDK state.
 */
package com.torteren.location.ui.splash

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.allen.library.shape.ShapeFrameLayout
import com.amap.api.maps.MapsInitializer
import com.cssq.ad.config.AdCfgInject
import com.cssq.ad.config.AdConfig
import com.cssq.ad.startover.AdInit
import com.cssq.ad.startover.AdInitListener
import com.cssq.base.config.AppInfo
import com.cssq.base.config.ProjectConfig
import com.cssq.base.util.LoadingUtils
import com.cssq.base.util.MMKVUtil
import com.cssq.base.util.ToastUtil
import com.torteren.location.base.BusinessBaseActivity
import com.torteren.location.databinding.ActivitySplashBinding
import com.torteren.location.ui.main.MainActivity
import com.phonelocationfy.traces.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.lifecycleScope
import java.util.Timer
import java.util.TimerTask
import unnamed.BooleanHolder
import unnamed.ConnectivityChecker
import unnamed.AgreementDialog
import unnamed.UmengAnalytics
import unnamed.UserSession

class SplashActivity : BusinessBaseActivity<SplashViewModel, ActivitySplashBinding>(),
    AdInitListener {

    /**
     * Gives the ad config a user id, which is always UserSession.getZeroString() whatever context
     * is passed.
     */
    private class UserIdConfig : AdCfgInject {
        override fun getUserId(ctx: Context): String {
            return UserSession.getZeroString()
        }
    }

    companion object {
        /**
         * Milliseconds to wait before the cold splash ad, used both when the network is up at once
         * and after polling finds it.
         */
        const val SPLASH_DELAY = 500L
    }

    /** 广告容器视图 */
    private var adContainer: View? = null

    /** 协议弹窗 */
    private var agreementDialog: Dialog? = null

    /** 提示弹窗 */
    private var tipDialog: Dialog? = null

    /** 网络轮询定时器 */
    private var pollTimer: Timer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initDataObserver() {

    }

    override fun onBackPressed() {
        //禁用返回键
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDataBinding.loadingLayout.tvLoading.text = "正在加载中..."
        showProgressLoading()

        // False until the agreement callback in showYinSi saves true, so only the first launches
        // see the agreement.
        val hasShowAgreement = MMKVUtil.get("has_show_agreement", false)
        // Passing this as the listener is what routes the SDK's callbacks into the overrides
        // below.
        AdInit.initAdForSplash(
            application, hasShowAgreement,
            AdConfig(
                AppInfo.channel,
                AppInfo.realChannel1.value,
                AppInfo.versionName,
                UserIdConfig(),
                FrontActivity::class.java,
                SplashActivity::class.java
            ), this
        )
    }

    override fun coldLaunchSplashAfterToMain() {
        initSplashFlow()
    }

    /**
     * 初始化开屏流程：网络可用时显示冷启动开屏广告，否则轮询网络状态
     */
    private fun initSplashFlow() {
        // The map SDK privacy flags are set here only outside black-ad mode; showYinSi sets them
        // after the user agrees.
        if (!ProjectConfig.config.isBlackAd) {
            MapsInitializer.updatePrivacyShow(this@SplashActivity, true, true)
            MapsInitializer.updatePrivacyAgree(this@SplashActivity, true)
        }
        adContainer = findViewById<View>(R.id.splashAdContainer)
        //检查网络状态
        val networkState = BooleanHolder()
        networkState.value = ConnectivityChecker.isNetworkAvailable(this)
        if (!networkState.value) {
            LoadingUtils.showLoadingDialog(this, "网络请求中")
            // 使用Timer进行轮询，每200ms检查一次
            pollTimer = Timer()
            val networkCheckTask = NetworkCheckTask(networkState, this)
            pollTimer?.schedule(networkCheckTask, 0, 200)
        } else {
            // 网络正常 -> 冷启动开屏广告
            mHandler.postDelayed({
                // Posting through mHandler lets onDestroy drop this pending launch if the activity
                // dies within the 500 ms.
                launchColdSplash()
            }, SPLASH_DELAY)
        }
    }

    /**
     * 冷启动显示开屏广告
     */
    private fun launchColdSplash() {
        // runOnUiThread runs the block at once on the UI thread and posts it otherwise, so showing
        // the ad never depends on the caller's thread.
        runOnUiThread {
            showColdLaunchSplash()
        }
    }

    private fun showColdLaunchSplash() {
        // 开屏广告结束后登录或进入主页
        startColdLaunchSplash(this, mDataBinding.splashAdContainer) {
            loginOrEnterMain()
        }
    }

    /**
     * While the network stays down, run does nothing beyond storing false, so polling repeats. The
     * first true result stops polling and schedules the cold splash exactly as the direct path
     * does.
     */
    private class NetworkCheckTask(
        private val networkState: BooleanHolder,
        private val activity: SplashActivity
    ) : TimerTask() {
        override fun run() {
            //检查网络状态
            networkState.value = ConnectivityChecker.isNetworkAvailable(activity)
            if (networkState.value) {
                LoadingUtils.closeDialog()
                // Cancels both the task and its Timer, so the Timer thread ends and no second
                // launch is posted.
                cancel()
                activity.pollTimer?.cancel()
                // 网络正常 -> 冷启动开屏广告
                activity.mHandler.postDelayed({
                    activity.launchColdSplash()
                }, SPLASH_DELAY)
            }
        }
    }

    /**
     * 登录服务器或直接进主页
     */
    private fun loginOrEnterMain() {
        // A stored login skips the network. If tourist registration fails, only a toast is shown
        // and the activity stays on the splash.
        if (!UserSession.isLoggedIn()) {
            mViewModel.login(
                {
                    enterMainActivity()
                },
                {
                    showServerBusyError()
                }
            )
        } else {
            enterMainActivity()
        }
    }

    /**
     * 显示服务器繁忙提示
     */
    private fun showServerBusyError() {
        // Skips the toast once the activity is destroyed, because the login reply can arrive after
        // that.
        if (this.isDestroyed) return
        runOnUiThread {
            showServerBusyToast()
        }
    }

    private fun showServerBusyToast() {
        LoadingUtils.closeDialog()
        ToastUtil.showLong("服务器繁忙，请稍后再试")
    }

    private fun showProgressLoading() {
        lifecycleScope.launch {
            while (true) {
                // 在协程中进行模拟进度更新
                mDataBinding.loadingLayout.progressBar.progress =
                    mDataBinding.loadingLayout.progressBar.progress.let { (if (it >= 100) 0 else it) + 1 }
                withContext(Dispatchers.Main) {
                    // 延迟，模拟加载过程
                    delay(100)
                }
            }
        }
    }

    /**
     * 从启动广告进入主页
     */
    private fun enterMainActivity() {
        startActivity(
            Intent(
                requireActivity(),
                MainActivity::class.java
            )
        )
        // Finishing removes the splash from the back stack. The transition override follows it so
        // the switch fades.
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun showYinSi() {
        // 此处处理广告初始化流程中的隐私政策弹窗回调
        MapsInitializer.updatePrivacyShow(this@SplashActivity, true, true)
        // The second argument is true only for channel "003" when AdInit reports black-ad mode.
        // The lambda hands the dialog's ad view to adStartFeed.
        AgreementDialog.show(
            this,
            AppInfo.channel == "003" && AdInit.isBlackAd(),
            { adView: ShapeFrameLayout ->
                adStartFeed(adView)
            }
        ) {
            // 用户点击同意后保存状态，下次启动不再弹窗
            MMKVUtil.save("has_show_agreement", true)
            agreementDialog?.dismiss()
            // 通知广告SDK已同意协议
            AdInit.acceptedAgreementForSplash(application, this)
            MapsInitializer.updatePrivacyAgree(this@SplashActivity, true)
        }
    }

    override fun uMengInitCallBack() {
        UmengAnalytics.logEvent("launch_splash")
    }

    override fun adInitCallBack() {
        //初始化完成
        ProjectConfig.config.setIsInitialized()
    }

    override fun updateChannel(channel: String) {
        AppInfo.updateChannel(channel)
    }

    override fun onDestroy() {
        // A null token removes every pending callback, including a delayed launchColdSplash,
        // before the views go away.
        mHandler.removeCallbacksAndMessages(null)
        LoadingUtils.closeDialog()
        mDataBinding.splashAdContainer.removeAllViews()
        agreementDialog?.dismiss()
        tipDialog?.dismiss()
        pollTimer?.cancel()
        AdInit.onDestroyForSplash()
        super.onDestroy()
    }
}
