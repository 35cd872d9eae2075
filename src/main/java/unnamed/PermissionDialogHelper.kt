package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.cssq.ad.util.clickDelay
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.config.ProjectConfig

object PermissionDialogHelper {

    /**
     * Fills [container] with a feed ad through its activity. VIPs and the ad-removal flag get an
     * empty container; a page that is not visible is left as it is. [tag] names the calling page.
     */
    fun showAd(container: ViewGroup, visible: Boolean = true, tag: String = "") {
        if (ProjectConfig.config.isVip || ProjectConfig.removeAdFeed) return container.removeAllViews()
        if (!visible) return
        (container.context as? AdBaseActivity<*, *>)?.adStartFeed(container)
    }

    /** The small "ad" badge shows only when the ad icon is switched on. */
    fun setAdVisible(view: View) {
        view.visibility = if (ProjectConfig.config.isShowAdIcon) View.VISIBLE else View.GONE
    }

    /** On a (debounced) click, runs [action] when [check] passes. */
    fun setSubmitAction(view: View, check: () -> Boolean, action: () -> Unit) {
        view.clickDelay {
            if (check()) action()
        }
    }

    /**
     * Explains why the location permission is wanted while the system asks for it, then goes on
     * with [next] whatever the answer.
     */
    fun showPermissionDialog(activity: ComponentActivity, next: () -> Unit) {
        if (LocationPermissionHelper.isGranted()) return next()
        val tips = DialogHelper.showPermissionTipsDialog(activity)
        LocationPermissionHelper.request(activity) { _, _, _ ->
            tips.dismiss()
            next()
        }
    }
}
