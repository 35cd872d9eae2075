/*
 * Drives the permission settings screen under Robolectric and checks what its buttons do. The
 * location button's state is read back from the colour of its GradientDrawable background,
 * compared with the two colours below for "still needed" and "already held". The battery buttons
 * either start a system settings activity or show a toast, depending on whether the package
 * manager can resolve the intent.
 */
package com.torteren.location.mine

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.provider.Settings
import com.torteren.location.latestToast
import com.torteren.location.ui.mine.activity.PermissionSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The permission settings screen. */
@RunWith(RobolectricTestRunner::class)
class PermissionSettingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val needed = Color.parseColor("#FF50ADFA")
    private val held = Color.parseColor("#99A5A5A5")

    /**
     * setup() creates, starts and resumes the activity, so its views and binding are ready before
     * the test touches them.
     */
    private fun screen() = Robolectric.buildActivity(PermissionSettingActivity::class.java).setup().get()
    /**
     * The cast and the !! make the test fail here if the background is not a GradientDrawable or
     * has no colour list.
     */
    private fun PermissionSettingActivity.permissionColor() =
        (mDataBinding.tvPermission.background as GradientDrawable).color!!.defaultColor

    @Test
    fun locationPermissionStateIsShownAndTappingAsksForIt() {
        val screen = screen()
        assertEquals(needed, screen.permissionColor())
        screen.mDataBinding.tvPermission.performClick()
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            request.requestedPermissions.toList())
        // Robolectric shows no permission dialog, so the grant is recorded on the shadow
        // application and the result callback is then called directly, with every entry set to
        // granted.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        @Suppress("DEPRECATION")
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertEquals(held, screen.permissionColor())
        // A newly built screen must also show the held colour, so the state has to come from the
        // granted permission and not only from the callback.
        assertEquals(held, screen().permissionColor())
    }

    @Test
    fun batteryEntriesOpenTheSystemPagesOrSayWhereToGo() {
        val screen = screen()
        // No settings activity is registered yet, so the intent cannot resolve and the screen
        // falls back to the toast.
        screen.mDataBinding.tvSetting.performClick()
        assertEquals("请手动进入【设置】>【电池】调整省电模式", latestToast())
        val settings = ComponentName("com.android.settings", "com.android.settings.Settings")
        shadowOf(app.packageManager).addActivityIfNotPresent(settings)
        for (action in listOf(Settings.ACTION_BATTERY_SAVER_SETTINGS, Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)) {
            // Each filter gets CATEGORY_DEFAULT because implicit activity intents only match
            // filters that declare that category.
            shadowOf(app.packageManager).addIntentFilterForActivity(settings, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        screen.mDataBinding.tvSetting.performClick()
        assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, shadowOf(screen).nextStartedActivity.action)
        screen.mDataBinding.tvAuthSetting.performClick()
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(screen).nextStartedActivity.action)
    }
}
