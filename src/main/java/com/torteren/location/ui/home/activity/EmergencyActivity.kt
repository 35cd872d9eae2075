/*
 * Shows the user's emergency contacts, lets them add or delete contacts through dialogs, and on an
 * SOS tap opens an SMS app for the first contact while asking the view model to send a
 * notification. Contact changes come back through LiveData observers, which reload the whole list
 * after each add or delete. The page registers for SosManager ticks. After a notification
 * succeeds, the next tick saves a target value in MMKV, and every tick compares it with the
 * current remaining value to choose between a waiting state with a per-second countdown and the
 * normal button. Registration in initView is paired with unregistering and cancelling the timer in
 * onDestroy.
 */
package com.torteren.location.ui.home.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.util.MMKVUtil
import com.cssq.base.util.ToastUtil
import com.torteren.location.databinding.ActivityEmegencyBinding
import com.torteren.location.repository.bean.EmergencyBean
import com.torteren.location.ui.home.adapter.EmergencyAdapter
import com.torteren.location.ui.home.viewmodel.EmergencyActivityViewModel
import com.phonelocationfy.traces.R
import kotlinx.coroutines.Job
import unnamed.CountdownTimer
import unnamed.DialogHelper
import unnamed.SosManager
import unnamed.hide
import unnamed.show

/**
 * 紧急情况页面
 */
class EmergencyActivity: AdBaseActivity<EmergencyActivityViewModel, ActivityEmegencyBinding>(), SosManager.CountdownListener {

    /**
     * Holds the per-second countdown job; it is cancelled before a new one starts and in
     * onDestroy, so at most one runs.
     */
    private var timerJob: Job? = null
    /**
     * Set only by a successful notify result, then consumed and cleared by the next
     * onCountdownTick.
     */
    private var hasSent = false

    /**
     * Assigned in initView before initListener runs; called earlier, the delete callback would not
     * be attached.
     */
    private var adapter: EmergencyAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_emegency

    private fun initListener() {
        val binding = mDataBinding
        binding.ivBack.setOnClickListener {
            finish()
        }
        val rotateAnimation: Animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.rotate_anim)
        binding.ivSosRing.startAnimation(rotateAnimation)
        // Tapping an item asks for confirmation, then deletes by id; a null id is sent as 0.
        adapter?.setCallback(object : EmergencyAdapter.EmergencyCallback {
            override fun onItemClick(item: EmergencyBean) {
                DialogHelper.showConfirmDialog(requireActivity(), "温馨提示", "确认要删除该紧急联系人？") {
                    mViewModel.delContact(item.id ?: 0)
                }
            }
        })
        binding.tvAddContact.setOnClickListener {
            DialogHelper.showAddEmergencyContactDialog(requireActivity()){
                name,phone->
                mViewModel.addUserContact(phone,name)
            }
        }
        binding.flSos.setOnClickListener {
            // While contact data is still null the tap does nothing, not even the toast.
            mViewModel.contactData.value?.let {
                if (it.isEmpty()){
                    ToastUtil.showShort("请先添加紧急联系人")
                    return@setOnClickListener
                }
                // While the countdown is visible the tap is ignored, so no second SMS is sent.
                if (binding.llCountdown.visibility == View.VISIBLE) return@setOnClickListener
                // Only the first contact receives the SMS; a null phone becomes an empty address.
                sendSms(
                    it[0].phone?: "",
                    "【紧急求助】我是     ，当前遇到危险，急需帮助！请尽快查看并联系我"
                )
                // The notify request goes out whether or not an SMS app was found.
                mViewModel.sendNotify()
            }
        }
    }

    private fun sendSms(phone: String, content: String) {
        // The body goes into the opaque part: a query parameter would make the URI hierarchical and drop the number.
        val uri = Uri.parse("sms:$phone").buildUpon()
            .encodedOpaquePart("$phone?body=${Uri.encode(content)}")
            .build()
        // Address and body are also passed as extras, so they reach apps that read those keys
        // instead of the URI.
        val intent = Intent(Intent.ACTION_SENDTO, uri).apply {
            putExtra("address", phone)
            putExtra("sms_body", content)
        }
        // 仅在有可处理短信的应用时才跳转
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    override fun initDataObserver() {
        // An empty list hides the RecyclerView without clearing the adapter, so stale items stay
        // in it unseen.
        mViewModel.contactData.observe(this){
            if (it.isNotEmpty()){
                adapter?.setList(it)
                mDataBinding.rvContacts.show()
                mDataBinding.tvEmpty.hide()
            }else{
                mDataBinding.rvContacts.hide()
                mDataBinding.tvEmpty.show()
            }
        }
        mViewModel.addResult.observe(this){
            ToastUtil.showShort("添加成功")
            mViewModel.getContactList()
        }
        mViewModel.delResult.observe(this){
            ToastUtil.showShort("删除成功")
            mViewModel.getContactList()
        }
        mViewModel.notifyResult.observe(this){
            ToastUtil.showShort("发送成功")
            // Setting hasSent makes the next tick store the wait time.
            hasSent = true
            SosManager.instance.reset()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDataBinding.rvContacts.run {
            layoutManager = LinearLayoutManager(context)
            adapter = EmergencyAdapter().also { this@EmergencyActivity.adapter = it }
        }
        SosManager.instance.register(this)
        // Clears any leftover flag, then resets the shared SosManager before the listeners are
        // wired.
        hasSent = false
        SosManager.instance.reset()
        initListener()
    }

    override fun loadData() {
        mViewModel.getContactList()
    }

    override fun onDestroy() {
        timerJob?.cancel()
        // Unregistering stops the shared manager from calling back into this destroyed page and
        // its binding.
        SosManager.instance.unregister(this)
        super.onDestroy()
    }

    override fun onCountdownTick(remaining: Long) {
        // 已发送求助时，把可再次发送的时间点保存到本地
        if (hasSent) {
            // Example: with remaining 5000 at send time, 605000 is stored.
            MMKVUtil.save("EMERGENCY_TIME",600_000 + remaining)
            hasSent = false
        }
        val binding = mDataBinding
        // 取出持久化的“目标时间”
        val target = MMKVUtil.get("EMERGENCY_TIME",0L)
        // Continuing the example, a later tick with remaining 65000 gives 605000 − 65000 = 540000
        // ms still to wait.
        val diff = target - remaining    // 剩余毫秒
        // A stored 0 means nothing was ever sent, and a target already passed means the wait is over.
        // The stored value persists across restarts of the page, so a wait can outlive it.
        if (target<=0L || diff <= 0L || diff > 600_000L){ // 未在等待时间内，恢复求助按钮
            adapter?.setShowCheck(false)
            binding.tvSos.text = "求助"
            binding.tvSos.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f)

            binding.llCountdown.visibility = View.GONE
            return
        }
        // 仍在等待时间内，显示已发送状态并启动秒级倒计时
        adapter?.setShowCheck(true)
        binding.tvSos.text = "已发送紧急求助"
        binding.tvSos.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
        binding.llCountdown.visibility = View.VISIBLE

        timerJob?.cancel()    // 防止重复启动
        timerJob = null
        // Whole seconds are passed, so 540999 ms truncates to 540 s.
        timerJob = CountdownTimer.start(
            diff / 1000,
            onTick = { secLeft ->
                // 取出分钟和秒
                val rem = secLeft % 86400 % 3600
                val minutes = rem / 60
                val seconds = rem % 60
                val ss = if (seconds < 10) "0$seconds" else seconds.toString()
                binding.tvCountdown.text =
                    "$minutes:$ss" + "后可再次发送求助"
            },
            onFinish = {
                // 倒计时结束后，恢复求助按钮
                binding.tvSos.text = "求助"
                binding.tvSos.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f)
                binding.llCountdown.visibility = View.GONE

            },
            lifecycleScope = lifecycleScope
        )
    }
}
