/*
 * Small view helpers: visibility setters, a left-only compound drawable, and dp-to-pixel
 * conversion with the system density.
 */
package unnamed

import android.content.res.Resources
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/** Puts [resId] as the only compound drawable, on the left. */
fun TextView.setLeftDrawable(@DrawableRes resId: Int) = setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)

object DensityUtil {
    // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which
    // truncates to 28.
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
