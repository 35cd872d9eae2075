/*
 * VIP membership purchase screen. It asks the view model to load the combo and comment lists, then
 * shows them through two adapters. Tapping a combo stores it in the view model, and the pay
 * button, the confirm action in the dialog and the payment call all read that stored selection.
 * Back navigation, from the icon or the system button, opens the combo dialog; only its cancel
 * action closes the screen. Payment outcomes arrive through a LiveData and an EventBus event.
 */
package com.torteren.location.ui.vip

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.cssq.ad.util.ProjectJsonConfig
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.config.AppInfo
import com.cssq.base.util.LogUtil
import com.cssq.base.util.ToastUtil
import com.torteren.location.databinding.ActivityVipBinding
import com.torteren.location.event.ZFBResultEvent
import com.torteren.location.repository.bean.VipComboModel
import com.torteren.location.ui.vip.adapter.VipActivityAdapter
import com.torteren.location.ui.vip.adapter.VipCommentAdapter
import com.torteren.location.ui.vip.viewmodel.VipActivityViewModel
import com.torteren.location.ui.web.WebViewActivity
import com.phonelocationfy.traces.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.DialogHelper
import unnamed.span
import unnamed.DensityUtil
import android.graphics.Color

class VipActivity : AdBaseActivity<VipActivityViewModel, ActivityVipBinding>() {
    /**
     * Both adapters stay null until initView assigns them; the safe calls elsewhere skip the work
     * while they are null.
     */
    private var activityAdapter: VipActivityAdapter? = null
    private var commentAdapter: VipCommentAdapter? = null

    /**
     * Each observer is tied to this activity's lifecycle; the list observers replace the whole
     * adapter contents through setList.
     */
    override fun initDataObserver() {
        mViewModel.vipListLiveData.observe(this) {
            activityAdapter?.setList(it)
        }
        mViewModel.commentsLiveData.observe(this) {
            commentAdapter?.setList(it)
        }
        mViewModel.selectedComboLiveData.observe(this) { combo ->
            // 更新 UI：例如显示价格
                bindComboInfo(combo)
        }
        // 监听支付结果
        mViewModel.paymentResultLiveData.observe(this) { success ->
            if (success) {
                LogUtil.d("zfj","支付宝支付成功")
                ToastUtil.showLong("请稍后，将会在5-10s内更新会员信息")
                showPayDialog()
            } else {
                // A false result covers both failure and user cancellation, and it is only logged.
                LogUtil.d("zfj","支付宝支付失败或者取消支付")
            }
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        //开通会员span
        mDataBinding.tvAgreement.text = span {
            // The prefix is set at 10dp and the link at 12dp, and only the link span reacts to
            // taps.
            span("开通会员即表示同意") {
                textSize(DensityUtil.dpToPx(10))
            }
            span("《会员协议》") {
                textSize(DensityUtil.dpToPx(12))
                textColor(Color.parseColor("#FF0074FE"))
                onClick {
                    val intent = Intent(requireContext(), WebViewActivity::class.java)
                    // The member agreement page is opened in WebViewActivity, with
                    // ProjectJsonConfig.memberLink passed under the "url" extra.
                    intent.putExtra("url", ProjectJsonConfig.memberLink)
                    startActivity(intent)
                }
            }
        }

        // Without LinkMovementMethod the onClick span never gets touch events.
        mDataBinding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        // A zero (transparent) highlight color hides the background flash when the link is tapped.
        mDataBinding.tvAgreement.highlightColor = 0

        // 协议勾选框只在004渠道显示
        if (AppInfo.channel=="004"){
            // The checkbox is shown only when the channel string equals "004" exactly.
            mDataBinding.ivAgreement.visibility = View.VISIBLE
        }else{
            mDataBinding.ivAgreement.visibility = View.GONE
        }

        mDataBinding.rvCombo.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        activityAdapter = VipActivityAdapter()
        mDataBinding.rvCombo.adapter = activityAdapter
        mDataBinding.rvComment.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        commentAdapter = VipCommentAdapter()
        mDataBinding.rvComment.adapter = commentAdapter
        // The loads start after both adapters are attached, so the observed lists have somewhere
        // to go.
        mViewModel.loadVipList()
        mViewModel.loadComments()
        initListener()
    }

    override fun onBackPressed() {
        showPayDialog()
    }

    // 弹出套餐对话框：取消则关闭页面，确认则发起支付宝支付
    private fun showPayDialog(){
        // With no combo selected, the dialog shows empty title and description, and buyVipAli
        // receives null.
        DialogHelper.showVipQuitHintDialog(mViewModel.selectedCombo?.title?:"",mViewModel.selectedCombo?.desc?:"",requireActivity(),{
            finish()
        },{
            mViewModel.buyVipAli(requireActivity(),mViewModel.selectedCombo)
        })
    }

    private fun bindComboInfo(combo: VipComboModel) {
        mDataBinding.tvPrice.text = combo.price
        mDataBinding.tvTitle.text = combo.title
    }


    private fun initListener() {
        mDataBinding.ivBack.setOnClickListener {
            showPayDialog()
        }
        activityAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as VipComboModel
            mViewModel.selectCombo(item)
            activityAdapter?.setSelectedPosition(position)
        }
        mDataBinding.tvPay.setOnClickListener {
            mViewModel.buyVipAli(requireActivity(),mViewModel.selectedCombo)
        }
        mDataBinding.ivAgreement.setOnClickListener {
            // Each tap flips agreementChecked and sets the matching icon, so the image follows the
            // view model's flag.
            if (!mViewModel.agreementChecked){
                mViewModel.agreementChecked = true
                mDataBinding.ivAgreement.setImageResource(R.drawable.icon_vip_center_selected)
            }else{
                mViewModel.agreementChecked = false
                mDataBinding.ivAgreement.setImageResource(R.drawable.icon_vip_center_unselect)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    override fun statusBarIsDark() = false


    /**
     * Returning true registers this activity with EventBus so onZfbPaySuccessEvent is delivered.
     */
    override fun regEvent() = true

    /**
     * 监听支付宝支付成功的EventBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onZfbPaySuccessEvent(event: ZFBResultEvent) {
        // The event is handled on the main thread and shows the same toast as the LiveData success
        // path.
        ToastUtil.showLong("请稍后，将会在5-10s内更新会员信息")
    }

}
