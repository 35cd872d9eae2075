/*
 * Runs a phone-number login screen that sends an SMS code, runs a resend countdown and logs in by
 * phone and code or through WeChat. Taps go to handlers that check input and the agreement toggle
 * before calling the view model. The view model reports back through the codeSent and loginSuccess
 * observers. The countdown, lastClickTime and isCounting fields are shared by the send button,
 * updateCountdown and onDestroy. A WeChat result comes back through onEventMainThread and is
 * passed on to the view model.
 */
package com.torteren.location.ui.login.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import com.cssq.ad.util.ProjectJsonConfig
import com.cssq.base.util.ToastUtil
import com.torteren.location.base.BusinessBaseActivity
import com.torteren.location.databinding.ActivitySmsLoginBinding
import com.torteren.location.event.WeChatAuthEvent
import com.torteren.location.ui.login.viewmodel.SmsLoginActivityViewModel
import com.torteren.location.ui.main.MainActivity
import com.torteren.location.ui.web.WebViewActivity
import com.phonelocationfy.traces.R
import java.util.regex.Pattern
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe
import unnamed.WeChatAuthHelper
import unnamed.setLeftDrawable
import unnamed.appendText
import unnamed.span

class SmsLoginActivity: BusinessBaseActivity<SmsLoginActivityViewModel, ActivitySmsLoginBinding>() {
    // 是否同意协议
    private var agreed = false
    // 最后一次点击时间
    private var lastClickTime: Long = 0
    // 标记是否正在倒计时
    private var isCounting = false
    // 当前倒计时秒数
    private var countdown = 60
    /**
     * Shortcut to the base class's data binding, read on every access rather than cached.
     */
    private val binding: ActivitySmsLoginBinding
        get() = this.mDataBinding
    override fun getLayoutId() = R.layout.activity_sms_login
    override fun initView(savedInstanceState: Bundle?) {
        // 初始化标题栏
        val titleBarBinding = binding.toolbar
        titleBarBinding.backIcon.setOnClickListener { onBackClick(it) } // 返回
        titleBarBinding.rightText.text = "手机号登录"
        // 初始化用户协议文本
        binding.tvAgreement.text = span {
            appendText("我已阅读并同意")
            span("《用户协议》") {
                textColor(Color.parseColor("#FF0074FE"))
                onClick {
                    WebViewActivity.start(requireActivity(), ProjectJsonConfig.serviceLink)
                }
            }
            appendText("和")
            span("《隐私政策》") {
                textColor(Color.parseColor("#FF0074FE"))
                onClick {
                    WebViewActivity.start(requireActivity(), ProjectJsonConfig.policyLink)
                }
            }
        }
        // 设置协议点击切换
        binding.tvAgreement.setOnClickListener { onAgreementToggle(binding, it) }
        // 设置文本高亮和可点击
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        // Removes the background highlight that LinkMovementMethod would otherwise paint on a
        // tapped span.
        binding.tvAgreement.highlightColor = Color.TRANSPARENT
        // 登录按钮点击
        binding.btnLogin.setOnClickListener { onLoginClick(it) }
        // 微信登录按钮点击
        binding.ivIcon.setOnClickListener { onWeChatLoginClick(it) }
        // 初始化其他监听
        initListener()
    }
    override fun initDataObserver() {
        // 监听验证码发送成功，启动倒计时
        mViewModel.codeSent.observe(this) {
            // The first call shows "60S", sets countdown to 59 and schedules the next tick, so the
            // send button is blocked from this point on.
            updateCountdown()
            // Set after the first tick, but by then the countdown < 60 check in onSendCodeClick
            // already blocks resends.
            this.isCounting = true
            val binding = this.binding
            binding.etCode.isFocusable = true
            binding.etCode.isFocusableInTouchMode = true
            binding.etCode.requestFocus()
        }
        // 监听登录成功信号，跳转到主界面
        mViewModel.loginSuccess.observe(this) {
            val intent = Intent(this, MainActivity::class.java)
            // Only NEW_TASK is set, so this screen stays on the back stack unless other code
            // closes it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }
    override fun regEvent(): Boolean {
        return true
    }
    override fun statusBarView(): View {
        return this.binding.toolbar.vStatusBar
    }
    // 设置获取验证码的点击事件
    private fun initListener() {
        binding.tvGetCode.setOnClickListener { onSendCodeClick(it) }
    }
    private fun onSendCodeClick(view: View) {
        // 防止快速重复点击（0.5秒内只允许一次），倒计时中不处理
        if (System.currentTimeMillis() - this.lastClickTime < 500L || this.countdown < 60) {
            // A rejected tap also resets the timer, so a burst of rapid taps keeps being ignored
            // until there is a 500 ms gap.
            this.lastClickTime = System.currentTimeMillis()
            return
        }
        this.lastClickTime = System.currentTimeMillis()
        // 检查手机号合法性
        if (!isValidPhone(
                binding.etPhone.text.toString()
            )
        ) {
            ToastUtil.showShort("请输入正确的手机号")
            return
        }
        // 如果未倒计时，才触发请求
        if (!this.isCounting) {
            mViewModel.sendMsg(binding.etPhone.text.toString())
        }
    }
    private fun onBackClick(view: View) {
        onBackPressed()
    }
    private fun onAgreementToggle(binding: ActivitySmsLoginBinding, view: View) {
        // 切换协议选中状态
        this.agreed = !this.agreed
        // 切换协议选中图标
        binding.tvAgreement.setLeftDrawable(
            if (this.agreed) R.drawable.icon_confirm_select else R.drawable.icon_confirm_default
        )
    }
    private fun onLoginClick(view: View) {
        // Checks run in a fixed order: agreement first, then a non-empty code, then the phone
        // format. Only the first failing check shows its toast.
        if (this.agreed) {
            // 校验验证码和手机号
            if (binding.etCode.text.toString().isEmpty()) {
                ToastUtil.showShort("请输入验证码")
                return
            }
            if (isValidPhone(
                    binding.etPhone.text.toString()
                )
            ) {
                // 调用ViewModel登录
                mViewModel.login(
                    binding.etPhone.text.toString(),
                    binding.etCode.text.toString()
                )
            } else {
                ToastUtil.showShort("请输入正确的手机号")
            }
        } else {
            ToastUtil.showShort("请先勾选同意相关协议")
        }
    }
    private fun onWeChatLoginClick(view: View) {
        if (this.agreed) {
            // A new helper is built on each tap, and the WeChat result arrives later as a
            // WeChatAuthEvent.
            val wxApi = WeChatAuthHelper(
                requireContext()
            )
            wxApi.requestAuth("login") // 微信登录
        } else {
            ToastUtil.showShort("请先勾选同意相关协议")
        }
    }
    // 接收微信登录回调事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: WeChatAuthEvent) {
        // Events with an empty code or any type other than 1 are ignored without feedback.
        if (event.code.isNotEmpty() && event.type == 1) {
            // 执行微信登录
            mViewModel.wechatLogin(event.code)
        }
    }
    // 判断手机号是否合法（11位，以13~19开头）
    private fun isValidPhone(str: String): Boolean {
        // An empty string returns false. Any other length than 11 fails before the regex runs.
        if (str.length > 0) {
            if (str.length != 11) return false
            // For example, "13812345678" matches, but "12812345678" fails on its second digit.
            val pattern: Pattern = Pattern.compile("^(13|14|15|16|17|18|19)\\d{9}$")
            return pattern.matcher(str).matches()
        }
        return false
    }
    // 倒计时的下一次调用，离开页面时移除
    private val countdownTick = Runnable { updateCountdown() }

    override fun onDestroy() {
        // Removes the pending tick posted on this same view before the activity is torn down, so
        // updateCountdown cannot run after destruction.
        binding.tvGetCode.removeCallbacks(countdownTick)
        super.onDestroy()
    }

    // 倒计时逻辑，每秒递减
    @SuppressLint("SetTextI18n")
    private fun updateCountdown() {
        // 倒计时结束
        if (this.countdown == 0) {
            // Reached on the 61st call, about 60 s after the code was sent. It restores the label
            // and resets both fields so sending is allowed again.
            binding.tvGetCode.text = "获取"
            this.isCounting = false
            this.countdown = 60
        } else {
            // 显示当前秒数
            binding.tvGetCode.text = this.countdown.toString() + "S"
            // Because the count goes down after it is shown, the label runs from "60S" to "1S".
            this.countdown--
            // 1秒后再次调用
            binding.tvGetCode.postDelayed(countdownTick, 1000L)
        }
    }
}
