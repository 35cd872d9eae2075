package com.torteren.location

import android.app.Application
import com.didichuxing.doraemonkit.util.Utils

/**
 * 应用入口：保存全局实例，并初始化 DoKit 工具类（ToastUtils、ClipboardUtils、ScreenUtils 依赖它）
 */
class App : Application() {

    companion object {
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
    }
}
