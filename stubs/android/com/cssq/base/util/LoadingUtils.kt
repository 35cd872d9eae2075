// Stand-in for the maker's SDK loading dialog (com.cssq.base.util.LoadingUtils): a modal dialog with a spinner
// and a message, built in code.
package com.cssq.base.util

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

object LoadingUtils {

    private var dialog: Dialog? = null

    /** Shows the loading dialog over [activity] with [msg], in place of one already shown. */
    fun showLoadingDialog(activity: Activity, msg: String) {
        closeDialog()
        if (activity.isFinishing) return
        val padding = (24 * activity.resources.displayMetrics.density).toInt()
        val content = LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(activity))
            addView(TextView(activity).apply {
                text = msg
                setPadding(padding, 0, 0, 0)
            })
        }
        dialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(content)
            setCancelable(false)
            show()
        }
    }

    /** Dismisses the loading dialog, if one is shown (callable from any thread). */
    fun closeDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
