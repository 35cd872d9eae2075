// Stand-in for the maker's SDK base activity (com.cssq.base.base.AdBaseActivity), written from its callers:
// binds the layout, makes the view model, runs the screen hooks, registers with EventBus, reports returns from
// the background, and carries the ad calls. The ad service is not rebuilt: its calls show nothing and go on to
// their completion callbacks.
package com.cssq.base.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.cssq.ad.startover.AdInit
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType

abstract class AdBaseActivity<VM : BaseViewModel<*>, DB : ViewDataBinding> : AppCompatActivity() {

    lateinit var mDataBinding: DB
    lateinit var mViewModel: VM
    val mHandler = Handler(Looper.getMainLooper())

    abstract fun getLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initDataObserver()
    open fun initVar() {}
    open fun loadData() {}

    /** True registers this screen with EventBus while it exists. */
    open fun regEvent() = false

    /** The view that takes the status bar's height at the top of the screen, if any. */
    open fun statusBarView(): View? = null

    /** True draws the status bar's text dark. */
    open fun statusBarIsDark() = true

    /** Whether entering this screen preloads an interstitial ad (none is loaded: the ad service is not rebuilt). */
    open fun enterLoadInterstitialAd() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDataBinding = DataBindingUtil.setContentView(this, getLayoutId())
        mViewModel = ViewModelProvider(this)[viewModelClass<VM>(javaClass)]
        if (regEvent()) EventBus.getDefault().register(this)
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(statusBarIsDark()).titleBar(statusBarView()).init()
        watchReturns(application)
        initVar()
        initView(savedInstanceState)
        initDataObserver()
        loadData()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** Called when the app comes back from the background onto this screen: opens the hot-launch screen of AdConfig. */
    open fun fromBack() {
        val config = AdInit.adConfig ?: return
        if (javaClass == config.hotLaunchActivity || javaClass == config.splashActivity) return
        startActivity(Intent(this, config.hotLaunchActivity))
    }

    fun requireActivity(): FragmentActivity = this

    fun requireContext(): Context = this

    /** Feed ad into [container]: none is shown, so the container is left as it is. */
    fun adStartFeed(container: ViewGroup) {}

    /** Interstitial ad: none is shown ([adError] and [onShow] are for a failed or shown ad), so [onClose] runs at once. */
    fun adStartInterstitial(adError: () -> Unit = {}, onShow: () -> Unit = {}, onClose: () -> Unit = {}) = onClose()

    /** Rewarded video: none is shown, so the reward is granted at once. */
    fun startRewardVideoAD(onReward: () -> Unit) = onReward()

    /** Cold-launch splash ad in [container]: none is shown, so [onFinish] runs at once. */
    fun startColdLaunchSplash(activity: Activity, container: ViewGroup, onFinish: () -> Unit) = onFinish()

    /** Hot-launch splash ad in [container]: none is shown, so [onFinish] runs at once. */
    fun startHotLaunchSplash(activity: Activity, container: ViewGroup, onFinish: () -> Unit) = onFinish()

    private companion object {
        /** The application whose screens are counted (a new one makes new counts). */
        var watched: WeakReference<Application>? = null

        /**
         * Counts the app's started screens: a start after all of them stopped (not for a configuration change) is a
         * return from the background, and the screen last started gets fromBack().
         */
        fun watchReturns(app: Application) {
            if (watched?.get() === app) return
            watched = WeakReference(app)
            app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                var started = 0
                var wentBack = false
                var top: WeakReference<AdBaseActivity<*, *>>? = null

                override fun onActivityStarted(activity: Activity) {
                    if (activity is AdBaseActivity<*, *>) top = WeakReference(activity)
                    if (started++ == 0 && wentBack) {
                        wentBack = false
                        top?.get()?.takeUnless { it.isFinishing }?.fromBack()
                    }
                }

                override fun onActivityStopped(activity: Activity) {
                    if (--started == 0 && !activity.isChangingConfigurations) wentBack = true
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        }
    }
}

/** The BaseViewModel class given as the first type argument of [host]'s generic superclass chain. */
@Suppress("UNCHECKED_CAST")
internal fun <VM> viewModelClass(host: Class<*>): Class<VM> {
    var cls: Class<*>? = host
    while (cls != null) {
        val type = cls.genericSuperclass
        if (type is ParameterizedType) {
            val arg = type.actualTypeArguments[0]
            val vm = (if (arg is ParameterizedType) arg.rawType else arg) as? Class<*>
            if (vm != null && BaseViewModel::class.java.isAssignableFrom(vm)) return vm as Class<VM>
        }
        cls = cls.superclass
    }
    error("$host names no view model type")
}
