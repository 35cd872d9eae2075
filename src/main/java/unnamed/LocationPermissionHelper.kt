package unnamed

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.torteren.location.App

/** Asks for the location permissions (fine and coarse) and reports the outcome. */
object LocationPermissionHelper {

    private val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    private var requestCount = 0

    fun isGranted() = permissions.all { ContextCompat.checkSelfPermission(App.instance, it) == PackageManager.PERMISSION_GRANTED }

    /** [callback] gets (all granted, granted permissions, denied permissions). */
    fun request(activity: ComponentActivity, callback: (Boolean, List<String>, List<String>) -> Unit) {
        // A launcher registered without a lifecycle owner may be registered at any time; it is
        // unregistered once its result has come.
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "location_permission_${requestCount++}", ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            val granted = permissions.filter { result[it] == true }
            callback(granted.size == permissions.size, granted, permissions.filter { it !in granted })
        }
        launcher.launch(permissions)
    }
}
