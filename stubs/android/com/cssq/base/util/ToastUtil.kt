// Stand-in for the maker's SDK toast helper (com.cssq.base.util.ToastUtil): Android toasts.
package com.cssq.base.util

import android.widget.Toast
import com.torteren.location.App

object ToastUtil {

    fun showShort(msg: String?) = Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show()

    fun showLong(msg: String?) = Toast.makeText(App.instance, msg, Toast.LENGTH_LONG).show()
}
