/*
 * Shows a web page inside the app. start puts the address in the "url" extra, initView loads it
 * into the WebView, and the toolbar title follows each finished page.
 */
package com.torteren.location.ui.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.base.BaseViewModel
import com.torteren.location.databinding.ActivityWebviewBinding
import com.phonelocationfy.traces.R

/**
 * 网页页面：显示 Intent 附加参数 "url" 指向的网页，标题栏显示网页标题。
 */
class WebViewActivity : AdBaseActivity<BaseViewModel<*>, ActivityWebviewBinding>() {

    companion object {
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("url", url))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_webview

    override fun initView(savedInstanceState: Bundle?) {
        mDataBinding.toolbar.ivBack.setOnClickListener {
            finish()
        }
        // Links open inside this WebView instead of an outside browser.
        mDataBinding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // Runs after every page load, including links followed inside the view, so the
                // title tracks the page shown.
                mDataBinding.toolbar.tvTitle.text = view.title
            }
        }
        mDataBinding.webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    /**
     * This screen has no LiveData to watch.
     */
    override fun initDataObserver() {
    }

    /**
     * Hands the toolbar's status-bar spacer to the base activity.
     */
    override fun statusBarView(): View = mDataBinding.toolbar.vStatusBar
}
