/*
 * Drives the VIP purchase screen: plans, comments, the chosen plan and the payment outcome reach
 * the UI through LiveData. loadVipList fetches plans and preselects the first, and selectCombo
 * replaces the choice. buyVipAli asks the backend for an Alipay order string, runs the SDK payment
 * off the main thread, then reports the outcome through EventBus and paymentResultLiveData.
 * selectedCombo and agreementChecked are plain fields the screen sets before calling buyVipAli.
 */
package com.torteren.location.ui.vip.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alipay.sdk.app.PayTask
import com.cssq.base.base.BaseViewModel
import com.cssq.base.config.AppInfo
import com.cssq.base.util.LogUtil
import com.cssq.base.util.MMKVUtil
import com.cssq.base.util.ToastUtil
import com.torteren.location.event.RemoveAdStartFeed
import com.torteren.location.event.ZFBResultEvent
import com.torteren.location.repository.bean.VipComboModel
import com.torteren.location.repository.bean.VipPayZfbBean
import com.phonelocationfy.traces.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import unnamed.NetRepository
import org.greenrobot.eventbus.EventBus
import unnamed.handleError
import unnamed.onSuccess
import unnamed.VipCommentModel

class VipActivityViewModel : BaseViewModel<NetRepository>() {


    /**
     * Set only after the order request succeeds: true for status "9000", false for any other
     * status.
     */
    val paymentResultLiveData = MutableLiveData<Boolean>()
    val vipListLiveData = MutableLiveData<List<VipComboModel>>()
    val commentsLiveData = MutableLiveData<List<VipCommentModel>>()
    val selectedComboLiveData = MutableLiveData<VipComboModel>()

    /**
     * Kept in step with selectedComboLiveData by loadVipList and selectCombo, so the current plan
     * can be read directly.
     */
    var selectedCombo: VipComboModel? = null
    var agreementChecked = false


     /**
      * Builds a fixed list of ten entries without any network call. Because it sets value
      * directly, it must run on the main thread.
      */
     fun loadComments() {
        val comments = ArrayList<VipCommentModel>()
        comments.add(VipCommentModel(R.drawable.icon_comment_avatar1, "用户187****7832", "安全感拉满！开通会员后，终于能实时查看独居老人的位置，遇到紧急情况还能进行求助，这个功能对我们在外工作的子女来说太重要了"))
        comments.add(VipCommentModel(R.drawable.icon_comment_avatar2, "用户152****2033", "作为经常出差的商务人士，会员专属的轨迹功能帮我解决了大问题"))
        comments.add(VipCommentModel(R.drawable.icon_comment_avatar3, "用户186****2683", "孩子的手机被同学恶作剧定位到陌生地点，幸亏会员的异常位置警报及时提醒，再也不怕熊孩子乱跑了"))
        comments.add(VipCommentModel(R.drawable.icon_comment_avatar4, "用户188****6879", "会员功能太实用了！同时监控老人、孩子和宠物的位置，界面简洁明了，再也不用来回切换账号"))
        comments.add(VipCommentModel(R.drawable.icon_comment_avatar5, "用户134****2476", "这个会员价简直白菜价！比某些大厂 App 安全多了"))
        comments.add(VipCommentModel(R.drawable.icon_comment_avatar6, "用户186****7897", "给女朋友开了情侣会员，现在再也不用因为‘你在哪’的问题吵架了，安全感拉满"))
        comments.add(VipCommentModel(R.drawable.icon_comment_avatar7, "用户135****0908", "特别喜欢会员的紧急求助功能，再也不用担心孩子放学回家出现意外了！"))
        comments.add(VipCommentModel(R.drawable.icon_comment_avatar8, "用户156****0039", "在朋友的建议下，下载了这款app，用上之后发现太好用了"))
        comments.add(VipCommentModel(R.drawable.icon_comment_avatar9, "用户176****5440", "我必须强烈给大家安利一下这个app，有了之后再也不用担心孩子走丢了"))
        comments.add(VipCommentModel(R.drawable.icon_comment_avatar10, "用户135****2841", "最开始尝试办理了月度会员，体验感不错，果断办理终身会员"))
        commentsLiveData.value = comments
    }

    fun loadVipList() {
        viewModelScope.launch {
            val params: HashMap<String, Any> = hashMapOf()
            params["productType"] = 1
            val result = repository.vipList(params)

            result.onSuccess {
                vipListLiveData.value = it
                // An empty list leaves the earlier selection as it was.
                if (it.isNotEmpty()) {
                    selectedCombo = it[0]
                    selectedComboLiveData.value = selectedCombo
                }
            }.handleError()
        }
    }

    fun selectCombo(combo: VipComboModel) {
        selectedCombo = combo
        selectedComboLiveData.value = combo
    }

    fun buyVipAli(activity: FragmentActivity, combo: VipComboModel?) {
        // The agreement check applies only on channel "004"; on other channels the purchase goes
        // ahead without it.
        if (AppInfo.channel == "004" && !agreementChecked) {
            ToastUtil.showShort("请先勾选会员协议！")
            return
        }
        if (combo != null) {
            viewModelScope.launch {
                val params: HashMap<String, Any> = hashMapOf()
                // A missing id is sent as an empty string, and the OAID falls back to empty when
                // none is stored.
                params["vipConfigId"] = combo.id ?: ""
                params["oaid"] = MMKVUtil.get("appOaid", "")

                val result = repository.buyVipAli(params)

                result.onSuccess { payData: VipPayZfbBean ->
                    val deferredPay = async(Dispatchers.IO) {
                        val alipay = PayTask(activity)
                        payData.applyPayStr?.let { orderId ->
                            alipay.payV2(orderId, true)
                        }
                    }
                    // After await, the coroutine is back on the scope's main dispatcher, where
                    // LiveData values and toasts can be set.
                    val payResult = deferredPay.await()

                    LogUtil.d("支付宝支付结果", payResult.toString())

                    // A null result yields an empty status and takes the failure branch, which
                    // shows an empty toast.
                    val resultStatus = payResult?.get("resultStatus") ?: ""
                    if ("9000" == resultStatus) {
                        EventBus.getDefault().post(ZFBResultEvent(1))
                        EventBus.getDefault().post(RemoveAdStartFeed())
                        paymentResultLiveData.value = true
                    } else {
                        val memo = payResult?.get("memo") ?: ""
                        ToastUtil.showShort(memo)
                        paymentResultLiveData.value = false
                    }
                }.handleError()
            }
        }
    }

}
