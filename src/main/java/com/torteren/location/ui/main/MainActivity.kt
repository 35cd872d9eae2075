/*
 * Runs the app's main screen: four tab pages held in a ViewPager2 with swiping turned off, a
 * hand-built bottom tab bar, and a startup task chain of dialogs and interstitials. Tab clicks go
 * through switchTab, which marks the tab, moves the pager, posts a PageSelectEvent and shows an
 * interstitial for a tab whose tabShown flag is not yet true. When location permission is granted,
 * loadData binds RecordService and registers this activity as its callback, so the service can
 * trigger location uploads and unread refreshes through the view model. initView builds the tab
 * data before the tab views and adapter, and creates loginManager before the one-click login setup
 * that uses it.
 */
package com.torteren.location.ui.main

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.allen.library.shape.ShapeTextView
import com.amap.api.maps.MapsInitializer
import com.cssq.ad.taskchain.TaskChain
import com.cssq.ad.taskchain.TaskType
import com.cssq.ad.taskchain.listener.TaskChainListener
import com.cssq.ad.util.ProjectJsonConfig
import com.cssq.base.util.MMKVUtil
import com.cssq.base.util.ToastUtil
import com.cssq.base.config.ProjectConfig
import com.gyf.immersionbar.ImmersionBar
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.torteren.location.base.BusinessBaseActivity
import com.torteren.location.databinding.ActivityMainBinding
import com.torteren.location.event.ChangeNoReadEvent
import com.torteren.location.event.PageSelectEvent
import com.torteren.location.event.WeChatAuthEvent
import com.torteren.location.repository.bean.FriendBean
import com.torteren.location.service.RecordService
import com.torteren.location.ui.friend.FriendFragment
import com.torteren.location.ui.home.HomeFragment
import com.torteren.location.ui.login.activity.SmsLoginActivity
import com.torteren.location.ui.mine.fragment.MineFragment
import com.torteren.location.ui.tool.ToolFragment
import com.phonelocationfy.traces.R
import org.greenrobot.eventbus.ThreadMode
import unnamed.AgreementDialog
import unnamed.DialogHelper
import org.greenrobot.eventbus.EventBus
import unnamed.LocationPermissionHelper
import unnamed.LoginChecker
import unnamed.WeChatAuthHelper
import unnamed.RecordServiceCallback
import org.greenrobot.eventbus.Subscribe

/**
 * 首页
 */
class MainActivity : BusinessBaseActivity<MainViewModel, ActivityMainBinding>(), RecordServiceCallback, TaskChainListener {

    /**
     * Stores the elapsedRealtime of the last back press that showed the exit toast, for the
     * two-second double-press check.
     */
    private var lastBackPressTime = 0L
    /**
     * Non-null once a bind has been requested, which makes startService a no-op on later calls
     * until onDestroy unbinds.
     */
    private var serviceConnection: ServiceConnection? = null
    private var tabIcons = arrayListOf<Int>()
    private var tabTitles = arrayListOf<String>()
    private var fragments = arrayListOf<Fragment>()
    /**
     * One flag per tab, in the same order as fragments; true means switchTab skips the
     * interstitial for that tab. Tab 0 starts true, so the initial switchTab(0, true) shows no
     * interstitial.
     */
    private val tabShown = mutableListOf(true, false, false, false)
    private var loginManager: WeChatAuthHelper? = null

    override fun getLayoutId() = R.layout.activity_main

    override fun initVar() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // 初始化底部Tab数据
        initTabData()
        // 设置底部Tab
        fragments.indices.forEach { index ->
            mDataBinding.llTabHost.addView(createTabView(index))
        }
        // ViewPager2适配器
        if (fragments.isNotEmpty()) {
            // With the limit equal to the page count, every page is kept alive beside the current
            // one, so the instances in fragments stay the live pages that showFriendLocation casts
            // and calls.
            mDataBinding.vpFragments.offscreenPageLimit = fragments.size
        }
        val adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragments.size
            // Returns the prebuilt instance for the position, so the adapter and this activity
            // share the same fragment objects.
            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        mDataBinding.vpFragments.adapter = adapter
        // 禁用ViewPager滑动
        mDataBinding.vpFragments.isUserInputEnabled = false
        // 注册Fragment切换监听
        mDataBinding.vpFragments.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Runs for every page change, including those made by setCurrentItem in switchTab, and
            // reapplies the transparent status bar with dark text on each change.
            override fun onPageSelected(position: Int) {
                // 更新底部tab的选中状态
                updateTabSelection(position)
                // 发送事件通知Fragment切换
                EventBus.getDefault().post(PageSelectEvent(position))
                ImmersionBar.with(this@MainActivity)
                    .transparentStatusBar()
                    .statusBarDarkFont(true)
                    .init()
            }
        })
        // 默认选中第一个Tab
        switchTab(0, true)

        // 任务链 广告，弹窗
        runStartupTasks()

        // Must exist before setupOneClickLogin, whose second handler calls requestAuth on it.
        loginManager = WeChatAuthHelper(requireContext())
        setupOneClickLogin()
    }

    override fun initDataObserver() {
        // A null num is sent as 0 to every ChangeNoReadEvent subscriber.
        mViewModel.unReaderNumberLiveData.observe(this) {
            EventBus.getDefault().post(ChangeNoReadEvent(it.num ?: 0))
        }
    }

    /**
     * Without location permission the service is not bound here; startService is public and can be
     * called again later.
     */
    override fun loadData() {
        // 获取未读数量
        mViewModel.getNotReadNum()
        // 定位权限已申请
        if (LocationPermissionHelper.isGranted()) {
            // 启动服务
            startService()
        }
    }

    /**
     * 从后台返回时展示插屏广告，并重置各Tab的展示记录
     */
    override fun fromBack() {
        super.fromBack()
        // Shows an interstitial each time the app returns from the background.
        adStartInterstitial()
        // Sets only the current tab's flag to true, so each other tab shows an interstitial again
        // on its next switch.
        tabShown.indices.forEach { tabShown[it] = mDataBinding.vpFragments.currentItem == it }
    }

    /**
     * Called by RecordService through the callback set in onServiceConnected.
     */
    override fun onUploadLocation() {
        mViewModel.postLocationData()
    }

    override fun onRefreshUnread() {
        mViewModel.getNotReadNum()
    }

    /**
     * 切换到定位页并显示该亲友
     */
    fun showFriendLocation(friend: FriendBean) {
        switchTab(1)
        if (fragments.isNotEmpty()) {
            // Index 1 is the "定位" tab in initTabData, so the cast holds only while that order is
            // kept.
            val home = fragments[1] as HomeFragment
            home.selectFriend(friend)
        }
    }

    /**
     * 两次返回退出应用
     */
    override fun onBackPressed() {
        val now = SystemClock.elapsedRealtime()
        // Example: first press at 10000 ms shows the toast and stores 10000; a press at 11500
        // (1500 ≤ 2000) finishes, while one at 12500 shows the toast again and restarts the
        // window.
        if (now - lastBackPressTime > 2 * 1000) {
            ToastUtil.showShort("再按一次退出应用")
            lastBackPressTime = now
        } else {
            finish()
        }
    }

    /**
     * 微信授权回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: WeChatAuthEvent) {
        // Only type 1 with a non-empty code logs in; other types are ignored here.
        if (event.code.isNotEmpty() && event.type == 1) {
            mViewModel.wechatLogin(event.code)
        }
    }

    fun startService() {
        // One binding is enough; it is released in onDestroy.
        if (serviceConnection != null) return
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // Any other binder type leaves recordService null and sets no callback.
                if (service is RecordService.LocalBinder) {
                    recordService = service.getService()
                    recordService?.setCallback(this@MainActivity)
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                recordService = null
            }
        }

        // 绑定服务
        RecordService.bindService(requireActivity(), serviceConnection!!)
    }

    /**
     * Set only by the connection callbacks above; null before binding and after disconnection.
     */
    var recordService: RecordService? = null

    override fun onDestroy() {
        // Unbinds first, then clears the callback so the service holds no reference to the
        // destroyed activity.
        serviceConnection?.let { RecordService.unbindService(this, it) }
        recordService?.setCallback(null)
        super.onDestroy()
    }

    /**
     * 任务链
     */
    override fun task(type: TaskType) {
        // The chain moves on only when nextTask is called for the current type; any other type,
        // such as INTERSTITIAL_1, has no handling here.
        when (type) {
            TaskType.PRIVACY -> {
                // 高德地图合规
                MapsInitializer.updatePrivacyShow(this, true, true)
                AgreementDialog.show(
                    this,
                    false,
                    adShow = { adContainer -> adStartFeed(adContainer) },
                    adClose = {
                        MMKVUtil.save("has_show_agreement", true)
                        // 同意高德隐私合规
                        MapsInitializer.updatePrivacyAgree(this, true)
                        TaskChain.nextTask(requireActivity(), type)
                    }
                )
            }
            TaskType.CUSTOM_1 -> {
                // 显示引导弹窗
                DialogHelper.showGuideDialog(this, {
                    // The guide flag is saved only in the reward callback, so closing without a
                    // reward leaves it false and the guide returns on the next launch.
                    startRewardVideoAD(onReward = {
                        MMKVUtil.save("is_touch_guide_dialog", true)
                        // 切换到第一个Tab
                        switchTab(0)
                        TaskChain.nextTask(requireActivity(), type)
                    })
                }, {
                    // The second handler moves the chain on without saving the flag.
                    TaskChain.nextTask(requireActivity(), type)
                })
            }
            else -> {}
        }
    }

    override fun taskComplete() {

    }

    override fun regEvent() = true

    /**
     * 更新Tab选中状态
     */
    private fun updateTabSelection(position: Int) {
        // 更新选中状态
        for (j in fragments.indices) {
            // Relies on llTabHost child j being the tab for fragment j, as initView adds them in
            // fragment order.
            val iconIv = mDataBinding.llTabHost.getChildAt(j).findViewById<ImageView>(R.id.iv_tab)
            val titleTv = mDataBinding.llTabHost.getChildAt(j).findViewById<TextView>(R.id.tv_des)
            if (j == position) {
                // 选中状态
                iconIv.isSelected = true
                titleTv.isSelected = true
            } else {
                // 未选中状态
                iconIv.isSelected = false
                titleTv.isSelected = false
            }
        }
    }

    /**
     * 创建Tab视图
     */
    private fun createTabView(index: Int): View {
        // Inflated without a parent, so the layout params are set by hand below.
        val view = layoutInflater.inflate(R.layout.view_tabhost, null)
        val iconIv = view.findViewById<ImageView>(R.id.iv_tab)
        val titleTv = view.findViewById<TextView>(R.id.tv_des)
        val numTv = view.findViewById<ShapeTextView>(R.id.tv_num)
        // The count badge starts hidden; nothing in this class shows it.
        numTv?.visibility = View.GONE
        iconIv.setImageResource(tabIcons[index])
        titleTv.text = tabTitles[index]
        // 默认第一个选中
        if (index == 0) {
            iconIv.isSelected = true
            titleTv.isSelected = true
        }
        // 设置平均宽度
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
            // Width 0 with weight 1 splits the bar evenly, one quarter per tab.
            weight = 1f
        }
        view.layoutParams = params
        // 点击事件
        view.setOnClickListener {
            switchTab(index)
        }
        return view
    }

    /**
     * 切换Tab页面
     */
    private fun switchTab(index: Int, isFirst: Boolean = false) {
        // 如果已经是当前页面，不再切换
        if (index == mDataBinding.vpFragments.currentItem && !isFirst) return
        // 更新选中状态
        updateTabSelection(index)
        // 切换ViewPager页面
        mDataBinding.vpFragments.setCurrentItem(index, false)
        // 发送事件通知Fragment切换
        EventBus.getDefault().post(PageSelectEvent(index))
        // 该Tab尚未展示过插屏广告时展示
        if (tabShown.getOrNull(index) == true) return
        // The tab is marked only in the second callback; if that never runs, the flag stays false
        // and the next switch to this tab tries again.
        adStartInterstitial(adError = { }, {
            tabShown[index] = true
        }, {})
    }

    /**
     * 刷新主页面数据
     */
    fun refreshMainData() {
        // Unlike loadData, this calls readNotify, not getNotReadNum.
        mViewModel.readNotify()
    }

    /**
     * 初始化Tab数据
     */
    private fun initTabData() {
        tabIcons = arrayListOf(
            R.drawable.icon_main_tab_0,
            R.drawable.icon_main_tab_1,
            R.drawable.icon_main_tab_2,
            R.drawable.icon_main_tab_3
        )
        // Icons, titles and fragments must stay the same length and order, since createTabView
        // indexes icons and titles by fragment position. After a recreation, fragments already
        // restored by the pager under tags "f0" to "f3" replace the new instances.
        tabTitles = arrayListOf("亲友", "定位", "工具", "我的")
        // After a recreation the pager's restored fragments ("f" + position) are used.
        fragments = arrayListOf(FriendFragment(), HomeFragment(), ToolFragment(), MineFragment())
            .mapIndexedTo(arrayListOf()) { i, fragment -> supportFragmentManager.findFragmentByTag("f$i") ?: fragment }
    }

    /**
     * 任务链执行
     */
    private fun runStartupTasks() {
        val isFirstTouch = MMKVUtil.get("is_touch_guide_dialog", false)
        val hasShownSplash = MMKVUtil.get("has_show_agreement", false)

        // Examples for a non-VIP user: first launch gives INTERSTITIAL_1, CUSTOM_1,
        // INTERSTITIAL_1, PRIVACY; guide seen but agreement not saved gives INTERSTITIAL_1,
        // PRIVACY, INTERSTITIAL_1; both saved gives INTERSTITIAL_1 only. A VIP with both saved
        // gets an empty list.
        val tasks = mutableListOf<TaskType>().apply {
            if (!ProjectConfig.config.isVip) add(TaskType.INTERSTITIAL_1)
            if (!isFirstTouch) add(TaskType.CUSTOM_1)
            if (!isFirstTouch && !ProjectConfig.config.isVip) add(TaskType.INTERSTITIAL_1)
            if (!hasShownSplash) {
                add(TaskType.PRIVACY)
                if (isFirstTouch && !ProjectConfig.config.isVip) add(TaskType.INTERSTITIAL_1)
            }
        }

        // The list is set before the chain starts, with this activity as the listener that
        // receives task and taskComplete.
        TaskChain.setTask(requireActivity(), tasks, this)
        TaskChain.startTask(requireActivity())
    }

    /**
     * 一键登录
     */
    private fun setupOneClickLogin() {
        // Passes three handlers: one that logs in with the token and then calls onResume, one that
        // requests WeChat auth with "login", and a trailing one that opens SmsLoginActivity.
        LoginChecker.initLogin(
            requireContext(), ProjectJsonConfig.aliMobileOneClickLoginKey, { token ->
                mViewModel.doOneClickLogin(token) { onResume() }
            }, {
                loginManager?.requestAuth("login")
            }) {
            // 跳转手机号登录
            startActivity(Intent(requireContext(), SmsLoginActivity::class.java))
        }
        val config = AuthUIConfig.Builder()
            .setAppPrivacyOne("《服务协议》", ProjectJsonConfig.serviceLink)
            .setAppPrivacyTwo("《隐私条款》", ProjectJsonConfig.policyLink)
            // 取消选中按钮的图片
            .setUncheckedImgPath("icon_confirm_default")
            // 勾选选中按钮的图片
            .setCheckedImgPath("icon_confirm_select")
            // 隐私信息的偏移量
            .setPrivacyOffsetY(640)
            .setPageBackgroundPath("icon_common_back")
            .setNavHidden(true)
            // 显示 logo 区域
            .setLogoHidden(false)
            .setLogoImgPath("icon_app_logo")
            .setLogoWidth(136)
            .setLogoHeight(136)
            .setSloganHidden(true)
            .setSwitchAccHidden(false)
            .setSwitchOffsetY(396)
            .setPrivacyState(false)
            .setCheckboxHidden(false)
            .setCheckBoxHeight(20)
            .setCheckBoxWidth(20)
            // 设置登陆按钮的宽度
            .setLogBtnWidth(260)
            // 设置登陆按钮的高度
            .setLogBtnHeight(46)
            // 设置登陆按钮偏移y
            .setLogBtnOffsetY(336)
            // 设置登录按钮的背景图片
            .setLogBtnBackgroundPath("icon_btn_bg")
            .setLightColor(true)
            // 设置状态栏的颜色
            .setStatusBarColor(Color.TRANSPARENT)
            .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            // 设置 webview 导航栏的文字大小
            .setWebNavTextSize(20)
            // 设置号码栏字体大小(dp)
            .setNumberSize(28)
            // 设置号码栏字体颜色
            .setNumberColor(Color.parseColor("#333333"))
            // 设置号码栏偏移y
            .setNumFieldOffsetY(240)
            .setVendorPrivacyPrefix("《")
            .setVendorPrivacySuffix("》")
            .setPageBackgroundPath("ic_auth_login_bg")
            .create()
        // Applied after initLogin has been called above.
        LoginChecker.setAuthUIConfig(config)
    }
}
