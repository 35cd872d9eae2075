/*
 * Shows a fixed list of illustrated steps for the QR feature, built once as rich-text items and
 * inflated into llContent. Each StepItem pairs a styled text, a plain heading followed by a grey
 * detail span, with a drawable. initView shows an interstitial when ad icons are enabled, sets up
 * the toolbar, and then adds one row per item in list order.
 */
package com.torteren.location.ui.tool.activity

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.config.ProjectConfig
import com.torteren.location.databinding.ActivityKnowBinding
import com.torteren.location.ui.tool.viewmodel.KnowViewModel
import com.phonelocationfy.traces.R
import unnamed.RichText
import unnamed.appendText
import unnamed.span

class KnowActivity : AdBaseActivity<KnowViewModel, ActivityKnowBinding>() {

    /**
     * Holds one row's content: the prebuilt rich text for the title view and the drawable resource
     * id for its image.
     */
    class StepItem(
        val span: RichText,
        val iconRes: Int
    )

    // 使用RichText构建步骤列表
    private val items = arrayListOf(
        StepItem(
            span {
                appendText("01、填写相关信息。")
                span("根据提示，输入相关信息") {
                    // #FF666666 is an opaque grey, and every step uses the same colour for its
                    // detail span.
                    textColor(Color.parseColor("#FF666666"))
                }
            },
            R.drawable.icon_know_img_1
        ),
        StepItem(
            span {
                appendText("02、点击生成二维码")
                span("点击生成二维码，并保存到本地相册") {
                    textColor(Color.parseColor("#FF666666"))
                }
            },
            R.drawable.icon_know_img_2
        ),
        StepItem(
            span {
                appendText("03、扫一扫。")
                span("使用手机自带扫一扫功能，即可扫出相关信息") {
                    textColor(Color.parseColor("#FF666666"))
                }
            },
            R.drawable.icon_know_img_3
        ),
        StepItem(
            span {
                appendText("01、填写相关信息。")
                span("根据提示，输入相关信息") {
                    textColor(Color.parseColor("#FF666666"))
                }
            },
            R.drawable.icon_know_img_4
        )
    )

    private fun onBackClick(view: View) {
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDataBinding.run {
            // Unlike CreateQrActivity, no session flag is checked here, so the interstitial can
            // show on every open while ad icons are enabled.
            if (ProjectConfig.getConfig().isShowAdIcon) {
                adStartInterstitial {
                }
            }
            toolbar.tvTitle.text = "防丢二维码"
            toolbar.ivBack.setOnClickListener(::onBackClick)
            // Rows are inflated with no parent, so each one comes back detached and is then added
            // to llContent in list order; the view ids come from the base library's R class, so
            // item_know_layout must contain views with those ids.
            items.forEach { stepItem ->
                val itemView = LayoutInflater.from(this@KnowActivity).inflate(R.layout.item_know_layout, null, true)
                val textView = itemView.findViewById<TextView>(com.cssq.base.R.id.tvTitle)
                val imageView = itemView.findViewById<ImageView>(com.cssq.base.R.id.ivImage)

                // 设置富文本内容到TextView
                textView.text = stepItem.span

                // 设置图片资源
                imageView.setImageResource(stepItem.iconRes)

                // 添加到布局
                llContent.addView(itemView)
            }

        }
    }

    override fun initDataObserver() {

    }

    override fun statusBarView() = mDataBinding.toolbar.vStatusBar

    override fun getLayoutId() = R.layout.activity_know
}
