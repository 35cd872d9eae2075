// Stand-in for the maker's ad SDK click helper (com.cssq.ad.util.clickDelay): a click listener that ignores taps
// closer together than its delay.
package com.cssq.ad.util

import android.os.SystemClock
import android.view.View

/** Runs [block] on a click, unless the last accepted click was less than [delay] ms ago. */
fun View.clickDelay(delay: Long = 500, block: () -> Unit) {
    var last = -delay
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= delay) {
            last = now
            block()
        }
    }
}
