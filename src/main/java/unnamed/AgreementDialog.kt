/*
 * Builds the non-cancelable privacy agreement dialog from its binding. The text carries two
 * tappable links that open the service and policy pages in WebViewActivity. One button runs
 * adClose, and the other opens a second confirmation dialog. Both dialogs are CommonDialogs that
 * cannot be cancelled, so the refusal path ends only by agreeing after all or by finishing the
 * activity.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.text.method.LinkMovementMethod
import com.allen.library.shape.ShapeFrameLayout
import com.cssq.ad.util.ProjectJsonConfig
import com.torteren.location.databinding.DialogYinsiConfirmBinding
import com.torteren.location.databinding.DialogYinsiNewBinding
import com.torteren.location.ui.web.WebViewActivity

/**
 * The privacy agreement. Agreeing closes it and runs [onAgree] (the caller saves the choice);
 * refusing asks once more and then leaves the activity. In [strict] mode no ad is loaded before
 * the user has agreed.
 */
object AgreementDialog {

    fun show(activity: Activity, strict: Boolean, adShow: (ShapeFrameLayout) -> Unit, adClose: () -> Unit): Dialog {
        val dialog = CommonDialog(activity)
        val binding = DialogYinsiNewBinding.inflate(activity.layoutInflater)
        binding.tvContent.text = span {
            appendText("欢迎使用本应用！我们非常重视您的个人信息和隐私保护。在使用前，请您仔细阅读")
            span("《用户协议》") {
                textColor(Color.parseColor("#FF0074FE"))
                onClick { WebViewActivity.start(activity, ProjectJsonConfig.serviceLink) }
            }
            appendText("和")
            span("《隐私政策》") {
                textColor(Color.parseColor("#FF0074FE"))
                onClick { WebViewActivity.start(activity, ProjectJsonConfig.policyLink) }
            }
            appendText("，了解我们如何收集、使用您的位置等信息。点击“同意”即表示您已阅读并同意上述协议。")
        }
        // Without LinkMovementMethod, the click spans in the text would not react to taps.
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        // In strict mode adShow is never called, so nothing is put into the ad frame.
        if (!strict) adShow(binding.flAd)
        binding.tvAgree.setOnClickListener {
            dialog.dismiss()
            // Dismisses before running adClose, which is also what agreeing on the confirmation
            // dialog runs.
            adClose()
        }
        binding.tvDisagree.setOnClickListener {
            dialog.dismiss()
            confirmRefusal(activity, adClose)
        }
        dialog.setContentView(binding.root)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    private fun confirmRefusal(activity: Activity, onAgree: () -> Unit) {
        val dialog = CommonDialog(activity)
        val binding = DialogYinsiConfirmBinding.inflate(activity.layoutInflater)
        binding.tvAgree.setOnClickListener {
            dialog.dismiss()
            onAgree()
        }
        binding.tvExit.setOnClickListener {
            dialog.dismiss()
            // Finishing the activity is the only way out besides agreeing, since neither dialog
            // can be cancelled.
            activity.finish()
        }
        dialog.setContentView(binding.root)
        dialog.setCancelable(false)
        dialog.show()
    }
}
