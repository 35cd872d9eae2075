package com.torteren.location

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.time.Duration

/** The stub backend, one for the whole test run; the app is pointed at it through the api.base.url setting. */
object TestServer {
    val server: StubServer by lazy { StubServer(0).apply { start(); System.setProperty("api.base.url", url) } }
}

/** What the manifest's androidx.startup provider does on a device (Robolectric creates no providers). */
fun startProcessLifecycle() {
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.phonelocationfy.traces.androidx-startup")
    ProcessLifecycleInitializer::class.java // the provider reads it from the manifest's meta-data
}

/**
 * Runs the main looper until [done] holds, for up to [timeoutMs] of real time (network answers come from
 * other threads). With [stepMs] the looper's clock also moves on by that much each round.
 */
fun waitFor(timeoutMs: Long = 10_000, stepMs: Long = 0, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    val looper = shadowOf(Looper.getMainLooper())
    while (true) {
        if (stepMs > 0) looper.idleFor(Duration.ofMillis(stepMs)) else looper.idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(20)
    }
}

/** Lets the app run for [realMs] of real time (its looper clock moving 100 ms a round), for answers that nothing waits on. */
fun settle(realMs: Long = 1500) {
    runCatching { waitFor(realMs, 100) { false } }
}

/** The texts of the visible TextViews under [view], in layout order. */
fun visibleTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}

fun Activity.texts() = visibleTexts(window.decorView)

/** The dialog shown last, if still showing. */
fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** Clicks the view with [text] inside [root]. */
fun clickText(root: View, text: String) {
    fun find(v: View): View? = when {
        v is TextView && v.text?.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    checkNotNull(find(root)) { "no view with text $text" }.performClick()
}
