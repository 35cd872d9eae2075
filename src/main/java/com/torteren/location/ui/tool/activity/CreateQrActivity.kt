/*
 * Collects a name, phone, address and remark and, once the name and phone pass validation, shows
 * them as a QR code in a dialog. On first open, when ad icons are enabled, an interstitial is
 * shown and a session flag is set so later opens skip it. The submit button is wired through
 * PermissionDialogHelper with a check lambda that must return true before the action lambda builds
 * the payload.
 */
package com.torteren.location.ui.tool.activity

import android.os.Bundle
import android.view.View
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.config.ProjectConfig
import com.didichuxing.doraemonkit.util.ToastUtils
import com.torteren.location.databinding.ActivityCreateQrBinding
import com.torteren.location.ui.tool.viewmodel.CreateQrViewModel
import com.phonelocationfy.traces.R
import unnamed.DialogHelper
import unnamed.PermissionDialogHelper
import unnamed.UserSession

class CreateQrActivity : AdBaseActivity<CreateQrViewModel, ActivityCreateQrBinding>() {

    private fun onBackClick(view: View) {
        finish()
    }

    // 手机号格式校验
    private fun String.isValidPhone(): Boolean =
        matches("^1(3[0-9]|4[5-9]|5[0-35-9]|6[2567]|7[0-8]|8[0-9]|9[0-35-9])\\d{8}\$".toRegex())


    override fun initView(savedInstanceState: Bundle?) {
        mDataBinding.run {
            if (ProjectConfig.getConfig().isShowAdIcon) {
                // The flag is set before the ad starts, so the interstitial appears at most once
                // while the flag stays set.
                if (!UserSession.isFlagSet("adStartInterstitial_防丢二维码")) {
                    UserSession.setFlag("adStartInterstitial_防丢二维码")
                    adStartInterstitial {
                    }
                }
            }

            toolbar.tvTitle.text = "防丢二维码"
            toolbar.ivBack.setOnClickListener(::onBackClick)
            PermissionDialogHelper.setAdVisible(ivAd)
            // Name and phone are checked in order, so only the first failure is shown as a toast.
            // Address and remark are not validated. The QR payload always contains four labelled
            // lines, including empty ones.
            PermissionDialogHelper.setSubmitAction(
                stvCreateQr,
                check = {
                    val name = etName.text.toString()
                    val phone = etPhone.text.toString()
                    when {
                        name.isEmpty() -> {
                            ToastUtils.showShort("姓名不能为空")
                            return@setSubmitAction false
                        }
                        phone.isEmpty() -> {
                            ToastUtils.showShort("手机号不能为空")
                            return@setSubmitAction false
                        }
                        !phone.isValidPhone() -> {
                            ToastUtils.showShort("请输入正确的手机号")
                            return@setSubmitAction false
                        }
                        else -> true
                    }
                },
                action = {
                    DialogHelper.showQrCodeDialog(this@CreateQrActivity,"姓名：${etName.text}\n电话:${etPhone.text}\n居住地址:${etAddress.text}\n留言:${etRemark.text}\n")
                }
            )
        }
    }

    override fun initDataObserver() {

    }

    override fun statusBarView(): View? {
        return mDataBinding.toolbar.vStatusBar
    }

    override fun getLayoutId() = R.layout.activity_create_qr
}
