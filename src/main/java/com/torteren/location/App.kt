package com.torteren.location

import android.app.Application
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.didichuxing.doraemonkit.util.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper

/**
 * 应用入口：保存全局实例，并初始化 DoKit 工具类（ToastUtils、ClipboardUtils、ScreenUtils 依赖它）
 */
class App : Application() {

    companion object {
        lateinit var instance: App

        init {
            // The lists' refresh layouts (friends, notices) declare no header or footer, and without them a pull
            // neither refreshes nor loads more: each gets a line of text
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> RefreshHeaderWrapper(label(context, "正在刷新...")) }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
                val label = label(context, "正在加载...")
                object : RefreshFooterWrapper(label) {
                    override fun setNoMoreData(noMoreData: Boolean): Boolean {
                        label.text = if (noMoreData) "没有更多了" else "正在加载..."
                        return true
                    }
                }
            }
        }

        private fun label(context: Context, text: String) = TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setPadding(0, 40, 0, 40)
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
    }
}
