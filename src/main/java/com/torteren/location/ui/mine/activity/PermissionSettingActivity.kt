/*
 * Lets the user check location permission and power settings, with links to the privacy and
 * service agreements and a feed ad loaded into flAd. The permission button's fill shows state:
 * grey when location permission is granted, blue when not. The colour is set from
 * LocationPermissionHelper when the screen opens and set to grey again after a request where every
 * permission is granted. The two settings buttons open system battery screens when the device has
 * a handler and otherwise show a toast.
 */
package com.torteren.location.ui.mine.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import com.cssq.ad.util.ProjectJsonConfig
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.base.BaseViewModel
import com.didichuxing.doraemonkit.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.torteren.location.databinding.ActivityPermissionSettingBinding
import com.torteren.location.ui.web.WebViewActivity
import com.phonelocationfy.traces.R
import unnamed.LocationPermissionHelper
import unnamed.appendText
import unnamed.span

class PermissionSettingActivity : AdBaseActivity<BaseViewModel<*>, ActivityPermissionSettingBinding>() {
    override fun getLayoutId() = R.layout.activity_permission_setting

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .titleBar(mDataBinding.vStatusBar)
            .init()

        // Builds one text with two clickable, coloured spans. Each opens WebViewActivity with the
        // link from ProjectJsonConfig under the "url" extra.
        mDataBinding.tvPrivacy.text = span {
            appendText("4.更多须知请查阅")
            span("《隐私协议》、") {
                textColor(Color.parseColor("#FF247EFF"))
                onClick {
                    val intent = Intent(requireActivity(), WebViewActivity::class.java).apply {
                        putExtra("url", ProjectJsonConfig.policyLink)
                    }
                    startActivity(intent)
                }
            }
            span("《服务协议》") {
                textColor(Color.parseColor("#FF247EFF"))
                onClick {
                    val intent = Intent(requireActivity(), WebViewActivity::class.java).apply {
                        putExtra("url", ProjectJsonConfig.serviceLink)
                    }
                    startActivity(intent)
                }
            }
        }
        // Clickable spans receive taps only with LinkMovementMethod set. The transparent highlight
        // stops the tapped link from being tinted.
        mDataBinding.tvPrivacy.movementMethod = android.text.method.LinkMovementMethod.getInstance()
        mDataBinding.tvPrivacy.highlightColor = Color.TRANSPARENT

        // 初始化权限按钮样式
        with(mDataBinding) {
            // The safe calls mean a null shapeBuilder leaves the button's background unchanged.
            if (LocationPermissionHelper.isGranted()) {
                tvPermission.shapeBuilder
                    ?.setShapeSolidColor(Color.parseColor("#99A5A5A5"))
                    ?.into(tvPermission)
            } else {
                tvPermission.shapeBuilder
                    ?.setShapeSolidColor(Color.parseColor("#FF50ADFA"))
                    ?.into(tvPermission)
            }
        }

        initListener()
    }

    private fun initListener() {
        with(mDataBinding) {
            ivBack.setOnClickListener {
                finish()
            }
            // resolveActivity returns null when nothing on the device handles the settings action.
            // Starting the intent then would throw ActivityNotFoundException, so the toast tells
            // the user how to get there by hand.
            tvSetting.setOnClickListener {
                Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS).apply {
                    if (this.resolveActivity(packageManager) != null) {
                        startActivity(this)
                    } else {
                        ToastUtils.showShort("请手动进入【设置】>【电池】调整省电模式")
                    }
                }
            }
            // Opens the battery optimization list, with the same fallback as the battery saver
            // button.
            tvAuthSetting.setOnClickListener {
                Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).apply {
                    if (this.resolveActivity(packageManager) != null) {
                        startActivity(this)
                    } else {
                        ToastUtils.showShort("请手动进入【设置】>【电池】调整省电模式")
                    }
                }
            }
            // Only an all-granted result turns the button grey. A partial or full denial leaves it
            // blue, and the button stays tappable either way.
            tvPermission.setOnClickListener {
                LocationPermissionHelper.request(
                    requireActivity()
                ) { isAllGranted, _, _ ->
                    if (isAllGranted) {
                        tvPermission.shapeBuilder
                            ?.setShapeSolidColor(Color.parseColor("#99A5A5A5"))
                            ?.into(tvPermission)
                    }
                }
            }

        }
    }

    override fun initDataObserver() {
    }

    /**
     * Loads the feed ad into the flAd container.
     */
    override fun loadData() {
        adStartFeed(mDataBinding.flAd)
    }
}
