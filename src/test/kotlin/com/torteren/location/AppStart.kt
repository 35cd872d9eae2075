package com.torteren.location

import android.content.Intent
import com.phonelocationfy.traces.R
import com.torteren.location.ui.main.MainActivity
import com.torteren.location.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command (run on its own with -Dtest=AppStart): the stub server, then the app's launcher as
 * on a first launch: agree to the privacy agreement, follow the splash to MainActivity, print what it shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        println("stub server at ${TestServer.server.url}")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("SplashActivity shows: ${splash.texts()}")
        val agreement = checkNotNull(shownDialog()) { "no privacy agreement shown" }
        println("agreement dialog shows: ${visibleTexts(agreement.window!!.decorView)}")
        clickText(agreement.window!!.decorView, "同意")
        var next: Intent? = null
        waitFor(stepMs = 100) { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        println("SplashActivity opens ${next!!.component!!.className}")
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        waitFor { true }
        shownDialog()?.let { println("MainActivity opens with a dialog on top: ${visibleTexts(it.window!!.decorView)}") }
        settle(1000)
        println("MainActivity tabs: ${visibleTexts(main.findViewById(R.id.ll_tab_host))}")
        main.supportFragmentManager.fragments.filter { it.isResumed && it.view != null }.forEach { page ->
            println("current page ${page.javaClass.simpleName} shows: ${visibleTexts(page.requireView())}")
        }
    }
}
