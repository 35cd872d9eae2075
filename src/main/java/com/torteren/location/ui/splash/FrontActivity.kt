/*
 * Shows a splash screen for a hot launch. initView starts an endless progress animation, then
 * passes the layout's ad container to startHotLaunchSplash with a callback that finishes this
 * activity. The animation runs in lifecycleScope, so it stops with the activity, and onDestroy
 * closes the loading dialog and empties the ad container.
 */
package com.torteren.location.ui.splash

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cssq.base.base.BaseViewModel
import com.cssq.base.util.LoadingUtils
import com.torteren.location.base.BusinessBaseActivity
import com.torteren.location.databinding.ActivitySplashBinding
import com.phonelocationfy.traces.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FrontActivity : BusinessBaseActivity<BaseViewModel<*>, ActivitySplashBinding>() {
    /** 广告容器视图 */
    private var adContainer: View? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initDataObserver() {

    }

    override fun initVar() {

    }

    /**
     * Left empty without calling super, so the back key cannot close the screen before the splash
     * callback does.
     */
    override fun onBackPressed() {
        //禁用返回键
    }

    override fun initView(savedInstanceState: Bundle?) {
        showProgressLoading()
        adContainer = findViewById(R.id.splashAdContainer)
        // 热启动开屏广告
        startHotLaunchSplash(this, mDataBinding.splashAdContainer) {
            finish()
        }
    }

    private fun showProgressLoading() {
        lifecycleScope.launch {
            // Adds 5 each second and wraps past 100: 95 becomes 100, then 100 resets to 0 and
            // becomes 5. The loop ends only when lifecycleScope is cancelled.
            while (true) {
                // 在协程中进行模拟进度更新
                mDataBinding.loadingLayout.progressBar.progress =
                    mDataBinding.loadingLayout.progressBar.progress.let {
                        (if (it >= 100) 0 else it) + 5
                    }
                withContext(Dispatchers.Main) {
                    // 延迟，模拟加载过程
                    delay(1000)
                }
            }
        }
    }

    override fun onDestroy() {
        LoadingUtils.closeDialog()
        mDataBinding.splashAdContainer.removeAllViews()
        super.onDestroy()
    }
}
