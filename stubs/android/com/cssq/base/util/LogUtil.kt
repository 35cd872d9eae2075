// Stand-in for the maker's SDK log helper (com.cssq.base.util.LogUtil): Android's Log.
package com.cssq.base.util

import android.util.Log

object LogUtil {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
