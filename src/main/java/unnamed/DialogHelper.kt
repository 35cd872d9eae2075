/*
 * Builds and shows the app's modal dialogs from one object that holds no state. Each public method
 * inflates a layout, wires click listeners, sets cancel and window-size behaviour, calls show()
 * and returns the live Dialog so callers can dismiss it themselves. The confirm, notice and
 * update-check shortcuts all pass their arguments to showCommonConfirmDialog. Callbacks passed in
 * run from click listeners after the matching button is tapped, never on an outside tap or back
 * press. Window attributes are set in three ways: after show(), in a show listener, or before
 * show().
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.cssq.ad.util.clickDelay
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.config.ProjectConfig
import com.cssq.base.util.ToastUtil
import com.didichuxing.doraemonkit.util.ClipboardUtils
import com.didichuxing.doraemonkit.util.ScreenUtils
import com.torteren.location.databinding.DialogAddEmergencyContactBinding
import com.torteren.location.databinding.DialogAddRemarkBinding
import com.torteren.location.databinding.DialogCommonConfirmBinding
import com.torteren.location.databinding.DialogGuideBinding
import com.torteren.location.databinding.DialogPermissionTipsBinding
import com.torteren.location.databinding.DialogQrcodeBinding
import com.torteren.location.databinding.DialogToSetOpenBinding
import com.torteren.location.databinding.DialogTrackDetailBinding
import com.torteren.location.databinding.DialogVipQuitHitBinding
import com.torteren.location.repository.bean.TrackBean
import com.torteren.location.ui.track.adapter.TrackDetailAdapter
import com.phonelocationfy.traces.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The object has no fields, so each call builds a fresh Dialog and dialogs share nothing.
 * SetTextI18n is suppressed because several texts are built by concatenation or string templates.
 */
@SuppressLint("SetTextI18n")
object DialogHelper {

    // 通用确认对话框的简写：cancelable 即是否显示取消
    fun showConfirmDialog(activity: Activity, title: String?, content: String?, cancelable: Boolean = true, confirmListener: () -> Unit) =
        showCommonConfirmDialog(activity, title, content, hasCancel = cancelable, onCompleted = confirmListener)

    // 富文本内容的通知对话框
    fun showNoticeDialog(activity: Activity, title: String?, content: RichText?, showAdIcon: Boolean, cancelable: Boolean, confirmText: String, confirmListener: () -> Unit) =
        showCommonConfirmDialog(activity, title, richContent = content, hasAd = showAdIcon, hasCancel = cancelable, okText = confirmText, onCompleted = confirmListener)

    // 检查更新：当前已是最新版本
    fun showUpdateCheckDialog(activity: Activity) = showCommonConfirmDialog(activity, "\u68c0\u67e5\u66f4\u65b0", "\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c", hasCancel = false) {}

    // 显示通用确认对话框
    fun showCommonConfirmDialog(
        activity: Activity,
        title: String?,
        content: String? = null,
        richContent: RichText? = null,
        hasAd: Boolean = false,
        hasCancel: Boolean = true,
        okText: String = "\u786e\u8ba4",
        cancelText: String = "\u53d6\u6d88",
        onCompleted: () -> Unit
    ): Dialog {
        val dialog = CommonDialog(activity)
        val binding = DialogCommonConfirmBinding.inflate(activity.layoutInflater)

        title?.let { binding.tvTitle.text = it }
        
        // A null title keeps the layout's default. Content and richContent are applied in that
        // order, so when both are given the rich text wins. When both are null, the layout's
        // default text stays.
        if (content != null) {
            binding.tvContent.text = content
        }
        
        if (richContent != null) {
            binding.tvContent.text = richContent
        }
        
        // Hiding cancel only removes that button. The close icon still dismisses without calling
        // onCompleted, so a caller cannot treat onCompleted as the only way out.
        if (!hasCancel) {
            binding.tvCancel.hide()
        }
        
        // Both branches set visibility, so the icon's state depends only on hasAd and not on the
        // layout default.
        if (hasAd) {
            binding.ivAd.show()
        } else {
            binding.ivAd.hide()
        }

        binding.ivClose.setOnClickListener {
            dialog.dismiss()
        }
        
        binding.tvCancel.text = cancelText
        binding.tvSure.text = okText
        // The tap target is llSure, not the tvSure label. onCompleted runs before dismiss, so the
        // callback executes while this dialog is still showing.
        binding.llSure.setOnClickListener {
            onCompleted()
            dialog.dismiss()
        }
        
        binding.tvCancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.setContentView(binding.root)
        // Back press and outside taps are ignored, so the only exits are close, cancel and
        // confirm.
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    // 显示重度确认对话框
    fun showHeavyConfirmDialog(
        activity: Activity, 
        onCompleted: () -> Unit
    ): Dialog {
        val dialog = CommonDialog(activity)
        // The layout is inflated with a null parent. The cancel id is taken from a different R
        // class than the sure id, so the layout must contain both ids or findViewById yields null
        // and setting the listener fails.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_heavy_confirm, null)
        val sureTv = view.findViewById<TextView>(R.id.tv_sure)
        val cancelTv = view.findViewById<TextView>(com.cssq.ad.R.id.tv_cancel)
        
        // Unlike the common confirm, dismiss is called before onCompleted here.
        sureTv.setOnClickListener {
            dialog.dismiss()
            onCompleted()
        }
        
        cancelTv.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.setContentView(view)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    // 显示引导对话框
    fun showGuideDialog(
        activity: AdBaseActivity<*,*>,
        onStart: () -> Unit,
        onClose: () -> Unit
    ): Dialog {
        // This method needs an AdBaseActivity so it can load a feed ad into adContent. It uses its
        // own dialog style rather than CommonDialog.
        val dialog = Dialog(activity, R.style.NewADDialogStyle)
        val binding = DialogGuideBinding.inflate(activity.layoutInflater)

        // When the ad icon is enabled, the close icon is withheld for about three seconds. After
        // each one-second delay the countdown reads 2, then 1, then 0; then close reappears and
        // the countdown hides. The coroutine lives in the activity's lifecycleScope, so it is
        // cancelled with the activity, but it is not cancelled when the dialog is dismissed.
        if (ProjectConfig.config.isShowAdIcon()) {
            activity.adStartFeed(binding.adContent)
            binding.ivAd.show()
            binding.ivClose.hide()
            binding.tvCountdown.show()
            activity.lifecycleScope.launch {
                for (i in 1..3) {
                    delay(1000)
                    binding.tvCountdown.text = "${3 - i}"
                }
                binding.ivClose.show()
                binding.tvCountdown.hide()
            }
        } else {
            binding.ivAd.hide()
        }
        
        binding.ivClose.setOnClickListener {
            dialog.dismiss()
            onClose()
        }
        
        binding.llStartLocation.setOnClickListener {
            dialog.dismiss()
            onStart()
        }

        dialog.setContentView(binding.root)
        // The show listener resizes the window to full screen in both directions once it is
        // showing, overriding the size from the style.
        dialog.setOnShowListener {
            dialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
        // With both flags off, the user must tap close or start. While the countdown runs, only
        // start is available.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    // 显示联系客服对话框
    fun showContactServiceDialog(
        activity: Activity
    ): Dialog {
        val dialog = CommonDialog(activity)
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_contact_service, null)
        val copyBtn = contentView.findViewById<View>(R.id.bt_commit)
        val qqTv = contentView.findViewById<TextView>(R.id.tv_qq)
        // The configured service number is read once and used for both the label and the clipboard
        // copy, so the two always match.
        val qqNumber = ProjectConfig.config.serviceQQ()
        qqTv.text = "\u5b98\u65b9\u5ba2\u670dQQ\uff1a$qqNumber"
        
        // A tap anywhere on the root view closes the dialog. Taps on the copy button are handled
        // by that button, which also dismisses.
        contentView.setOnClickListener {
            dialog.dismiss()
        }
        
        copyBtn.setOnClickListener {
            dialog.dismiss()
            // Copy failures are only printed. The success toast appears only when copyText returns
            // without throwing.
            try {
                ClipboardUtils.copyText(qqNumber)
                ToastUtil.showShort("\u590d\u5236\u6210\u529f")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        
        dialog.setContentView(contentView)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    // 显示二维码对话框
    fun showQrCodeDialog(
        activity: androidx.fragment.app.FragmentActivity,
        createQrStr: String
    ): Dialog {
        val dialog = Dialog(activity, R.style.NewADDialogStyle)
        val binding = DialogQrcodeBinding.inflate(activity.layoutInflater)
        
        binding.rootFrame.setOnClickListener {
            dialog.dismiss()
        }
        
        // The QR bitmap is generated once at 150 dp square converted to pixels (for example 450 px
        // at density 3). The same bitmap is both displayed and saved.
        val qrcode = QrCodeGenerator.createQrCode(
            createQrStr, 
            DensityUtil.dpToPx(150), 
            DensityUtil.dpToPx(150)
        )
        binding.qrcodeImage.setImageBitmap(qrcode)
        
        binding.stvSave.clickDelay {
            // Saving waits for the permission request callback. If not all permissions are
            // granted, nothing happens and the dialog stays open. A failed save also keeps it open
            // so the user can try again.
            LocationPermissionHelper.request(activity) { allGranted, _, _ ->
                if (allGranted) {
                    if (ImageSaver.saveBitmap(activity, qrcode)) {
                        ToastUtil.showShort("\u4fdd\u5b58\u6210\u529f")
                        dialog.dismiss()
                    } else {
                        ToastUtil.showShort("\u4fdd\u5b58\u5931\u8d25")
                    }
                }
            }
        }
        
        binding.ivClose.clickDelay {
            dialog.dismiss()
        }

        dialog.setContentView(binding.root)
        dialog.setOnShowListener {
            dialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
        // Unlike most dialogs here, this one also closes on back press or an outside tap, in
        // addition to taps on the root frame.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show()
        return dialog
    }

    // 显示权限提示对话框
    fun showPermissionTipsDialog(
        context: Activity,
        title: String? = null,
        content: String? = null
    ): Dialog {
        // The default Dialog theme is used. The transparent background and zero dim leave only the
        // layout's own drawing visible, and the screen behind is not darkened.
        val dialog = Dialog(context)
        val binding = DialogPermissionTipsBinding.inflate(context.layoutInflater)
        
        // A null title or content falls back to fixed built-in text. An empty string is shown as
        // given.
        binding.titleText.text = title ?: "\u4f4d\u7f6e\u4fe1\u606f\u6743\u9650\u4f7f\u7528\u8bf4\u660e\uff1a"
        binding.contentText.text = content ?: "\u7528\u4e8e\u4e3a\u60a8\u63d0\u4f9b\u7cbe\u786e\u7684\u5b9a\u4f4d\u670d\u52a1\uff0c\u4f4d\u7f6e\u4fe1\u606f\u7528\u4e8e\u53d1\u73b0\u9644\u8fd1\u7684\u597d\u53cb\u3001\u4e0e\u597d\u53cb\u5171\u4eab\u5b9e\u65f6\u4f4d\u7f6e\uff0c\u65b9\u4fbf\u60a8\u7684\u6d3b\u52a8\uff01"
        
        dialog.window?.setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(context, R.color.transparent))
        )
        dialog.window?.setDimAmount(0f)
        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show()
        
        // Attributes are changed after show(), when the window exists, and written back so
        // gravity, width and animation take effect. The width is the screen width minus 80, so
        // 1080 gives 1000.
        val params = dialog.window?.attributes
        params?.gravity = Gravity.TOP
        params?.width = ScreenUtils.getScreenWidth() - 80
        params?.windowAnimations = R.style.MyDialogAnimationCenter
        dialog.window?.attributes = params
        
        return dialog
    }

    // 显示去设置打开权限对话框
    fun showToSetOpenDialog(
        context: Activity,
        permissionEnum: PermissionType,
        sure: () -> Unit
    ): Dialog {
        val dialog = Dialog(context)
        val binding = DialogToSetOpenBinding.inflate(context.layoutInflater)
        
        // Each listed permission type gets its own fixed message. Any other type hits the else
        // branch, where the text keeps its layout default while both buttons still work.
        when (permissionEnum) {
            PermissionType.WRITE_EXTERNAL_STORAGE -> {
                binding.permissionText.text = "\u8bfb\u5199\u6743\u9650\u5df2\u5173\u95ed\uff0c\u662f\u5426\u524d\u5f80\u8bbe\u7f6e\u4e2d\u6253\u5f00"
            }
            PermissionType.READ_EXTERNAL_STORAGE -> {
                binding.permissionText.text = "\u5b58\u50a8\u6743\u9650\u5df2\u5173\u95ed\uff0c\u662f\u5426\u524d\u5f80\u8bbe\u7f6e\u4e2d\u6253\u5f00"
            }
            PermissionType.READ_PHONE_STATE -> {
                binding.permissionText.text = "\u8bfb\u53d6\u624b\u673a\u72b6\u6001\u6743\u9650\u5df2\u5173\u95ed\uff0c\u662f\u5426\u524d\u5f80\u8bbe\u7f6e\u4e2d\u6253\u5f00"
            }
            PermissionType.CALL_PHONE -> {
                binding.permissionText.text = "\u62e8\u6253\u7535\u8bdd\u6743\u9650\u5df2\u5173\u95ed\uff0c\u662f\u5426\u524d\u5f80\u8bbe\u7f6e\u4e2d\u6253\u5f00"
            }
            PermissionType.READ_CALL_LOG -> {
                binding.permissionText.text = "\u8bfb\u53d6\u901a\u8baf\u5f55\u6743\u9650\u5df2\u5173\u95ed\uff0c\u662f\u5426\u524d\u5f80\u8bbe\u7f6e\u4e2d\u6253\u5f00"
            }
            PermissionType.READ_CONTACTS -> {
                binding.permissionText.text = "\u8bfb\u53d6\u624b\u673a\u8054\u7cfb\u4eba\u6743\u9650\u5df2\u5173\u95ed\uff0c\u662f\u5426\u524d\u5f80\u8bbe\u7f6e\u4e2d\u6253\u5f00"
            }
            PermissionType.ANSWER_PHONE_CALLS -> {
                binding.permissionText.text = "\u63a5\u542c\u7535\u8bdd\u6743\u9650\u5df2\u5173\u95ed\uff0c\u662f\u5426\u524d\u5f80\u8bbe\u7f6e\u4e2d\u6253\u5f00"
            }
            PermissionType.CAMERA -> {
                binding.permissionText.text = "\u76f8\u673a\u6743\u9650\u5df2\u5173\u95ed\uff0c\u662f\u5426\u524d\u5f80\u8bbe\u7f6e\u4e2d\u6253\u5f00"
            }
            else -> {
                // \u9488\u5bf9\u5176\u5b83\u6743\u9650\u6682\u4e0d\u63d0\u9192
            }
        }
        
        // The caller decides what sure does. Cancel, back and outside tap all close the dialog
        // without calling it.
        binding.sureButton.setOnClickListener {
            sure()
            dialog.dismiss()
        }
        
        binding.cancelButton.setOnClickListener {
            dialog.dismiss()
        }
        
        dialog.window?.setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(context, R.color.transparent))
        )
        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show()
        
        return dialog
    }

    // 显示轨迹详情对话框
    fun showTrackDetailDialog(
        context: Activity,
        list: List<TrackBean>
    ): Dialog {
        val dialog = Dialog(context)
        val binding = DialogTrackDetailBinding.inflate(context.layoutInflater)
        
        binding.closeImage.setOnClickListener {
            dialog.dismiss()
        }
        
        // The layout manager is set before the adapter, and the list is handed over with setList.
        // An empty list shows an empty RecyclerView.
        binding.trackList.layoutManager = LinearLayoutManager(context)
        val adapter = TrackDetailAdapter()
        binding.trackList.adapter = adapter
        adapter.setList(list)

        dialog.window?.setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(context, R.color.transparent))
        )
        dialog.window?.setDimAmount(0f)
        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show()
        
        // As in the permission tips dialog, attributes are applied after show(): anchored to the
        // bottom, full screen width, with a bottom-enter animation style.
        val params = dialog.window?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = ScreenUtils.getScreenWidth()
        params?.windowAnimations = R.style.MyDialogAnimationBottomEnter
        dialog.window?.attributes = params
        
        return dialog
    }

    // 显示VIP退出提示对话框
    fun showVipQuitHintDialog(
        title: String,
        content: String,
        activity: androidx.fragment.app.FragmentActivity,
        onCancelClick: () -> Unit,
        confirmClick: () -> Unit
    ): Dialog {
        // Title and content are embedded in fixed text templates, so callers pass only the
        // variable parts.
        val dialog = Dialog(activity, com.cssq.base.R.style.NormalDialogStyle)
        val binding = DialogVipQuitHitBinding.inflate(activity.layoutInflater)
        
        binding.titleText.text = "${title}\u9650\u65f6\u9500\u552e"
        binding.contentText.text = "\u4f4e\u81f3$content \u786e\u5b9a\u653e\u5f03\u5417\uff1f"
        
        // Only the close icon reports onCancelClick. Because the dialog is not cancelable, back
        // press cannot skip both callbacks.
        binding.closeImage.setOnClickListener {
            onCancelClick()
            dialog.dismiss()
        }
        
        binding.confirmLayout.setOnClickListener {
            confirmClick()
            dialog.dismiss()
        }
        
        dialog.setContentView(binding.root)
        // Width and height are set through the window attributes before show(), giving full width
        // and content height.
        dialog.window?.let { window ->
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
        dialog.setCancelable(false)
        dialog.show()
        
        return dialog
    }

    // 显示添加紧急联系人对话框
    fun showAddEmergencyContactDialog(
        activity: androidx.fragment.app.FragmentActivity,
        confirmClick: (String, String) -> Unit
    ): Dialog {
        val dialog = Dialog(activity, com.cssq.base.R.style.NormalDialogStyle)
        val binding = DialogAddEmergencyContactBinding.inflate(activity.layoutInflater)
        
        binding.closeLayout.setOnClickListener {
            dialog.dismiss()
        }
        
        // Inputs are read at tap time, and null text becomes empty. Checks run in order (name
        // empty, phone empty, phone length), and each failure shows a toast and keeps the dialog
        // open; for example, a 10-digit number fails the third check. Only the length is compared
        // and nothing is trimmed, so a name made only of spaces counts as non-empty.
        binding.sureButton.setOnClickListener {
            val name = binding.usernameInput.text?.toString() ?: ""
            val phoneNumber = binding.phoneInput.text?.toString() ?: ""
            
            if (name.isEmpty()) {
                ToastUtil.showShort("\u8bf7\u8f93\u5165\u8054\u7cfb\u4eba")
                return@setOnClickListener
            }
            
            if (phoneNumber.isEmpty()) {
                ToastUtil.showShort("\u8bf7\u8f93\u5165\u624b\u673a\u53f7")
                return@setOnClickListener
            }
            
            if (phoneNumber.length != 11) {
                ToastUtil.showShort("\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7")
                return@setOnClickListener
            }
            
            // confirmClick receives the untrimmed strings, and the dialog closes only after every
            // check passes.
            confirmClick(name, phoneNumber)
            dialog.dismiss()
        }
        
        dialog.setContentView(binding.root)
        dialog.window?.let { window ->
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
        dialog.setCancelable(false)
        dialog.show()
        
        return dialog
    }

    // 显示添加备注对话框
    fun showAddRemarkDialog(
        activity: androidx.fragment.app.FragmentActivity,
        remark: String,
        confirmClick: (String) -> Unit
    ): Dialog {
        val dialog = Dialog(activity, com.cssq.base.R.style.NormalDialogStyle)
        val binding = DialogAddRemarkBinding.inflate(activity.layoutInflater)
        
        // The existing remark prefills the input so editing starts from it.
        binding.etContent.setText(remark)
        
        binding.tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        
        binding.ivClose.setOnClickListener {
            dialog.dismiss()
        }
        
        // Confirm passes the text even when it is empty, so clearing the field is a valid result.
        // Cancel and close discard edits without calling back.
        binding.tvSure.setOnClickListener {
            val content = binding.etContent.text?.toString() ?: ""
            confirmClick(content)
            dialog.dismiss()
        }
        
        dialog.setContentView(binding.root)
        dialog.window?.let { window ->
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
        }
        dialog.setCancelable(false)
        dialog.show()
        
        return dialog
    }
}
