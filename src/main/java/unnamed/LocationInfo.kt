/*
 * Tracks this device's location as a lazy singleton. initLocation stores the application context
 * and the once-only flag, and startLocation registers on the main looper for whichever of the GPS
 * and network providers exist. Each fix is stored, reverse-geocoded and handed to every listener,
 * and then ChangeLocationEvent is posted. Listeners sit in a copy-on-write list, so adding or
 * removing one during a callback does not disturb the loop.
 */
package unnamed

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.amap.api.maps.model.LatLng
import com.torteren.location.event.ChangeLocationEvent
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * This device's location: fixes from Android's LocationManager (GPS and network providers), the last
 * fix and its address, fanned out to listeners and announced with ChangeLocationEvent.
 */
class LocationInfo private constructor() {

    interface LocationListener {
        fun onLocationChanged(latitude: Double, longitude: Double, address: String, cityCode: String)
        fun onLocationError(code: Int, errorInfo: String)
    }

    private var context: Context? = null
    /**
     * Set by initLocation; when true, the first fix removes the updates from both providers.
     */
    private var onceOnly = false
    /**
     * Brings answers from the asynchronous geocoder back to the main thread.
     */
    private val main = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<LocationListener>()

    /** The last fix, null before the first one. */
    var latLng: LatLng? = null
        private set

    /** The last fix's address, "" until one is known. */
    var address = ""
        private set

    private val osListener = object : android.location.LocationListener {
        override fun onLocationChanged(location: Location) = onFix(location)
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
        @Deprecated("Deprecated in Java")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    }

    fun addLocationListener(listener: LocationListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: LocationListener) {
        listeners.remove(listener)
    }

    /** [onceOnly] stops the updates after the first fix. */
    fun initLocation(context: Context, onceOnly: Boolean) {
        this.context = context.applicationContext
        this.onceOnly = onceOnly
    }

    fun startLocation() {
        // Does nothing until initLocation has stored a context.
        val lm = context?.getSystemService(LocationManager::class.java) ?: return
        if (LocationPermissionHelper.isGranted()) try {
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                if (provider in lm.allProviders) {
                    // Zero interval and zero distance ask for every fix; both providers share
                    // osListener, so either can trigger onFix.
                    lm.requestLocationUpdates(provider, 0L, 0f, osListener, Looper.getMainLooper())
                }
            }
            return
        } catch (e: SecurityException) {
        }
        // Reached when the permission is missing or the system still throws SecurityException.
        listeners.forEach { it.onLocationError(12, "缺少定位权限") }
    }

    fun stopLocation() {
        context?.getSystemService(LocationManager::class.java)?.removeUpdates(osListener)
    }

    private fun onFix(location: Location) {
        latLng = LatLng(location.latitude, location.longitude)
        // Stops before geocoding, so later fixes end in a once-only session.
        if (onceOnly) stopLocation()
        val ctx = context
        // With no context or no geocoder, the listeners still get the coordinates, with an empty
        // address.
        if (ctx == null || !Geocoder.isPresent()) return deliver(location, null)
        val geocoder = Geocoder(ctx)
        if (Build.VERSION.SDK_INT >= 33) {
            // The answer may come on another thread; listeners get it on the main thread.
            geocoder.getFromLocation(location.latitude, location.longitude, 1, object : Geocoder.GeocodeListener {
                override fun onGeocode(addresses: MutableList<Address>) {
                    main.post { deliver(location, addresses.firstOrNull()) }
                }

                override fun onError(errorMessage: String?) {
                    main.post { deliver(location, null) }
                }
            })
        } else {
            @Suppress("DEPRECATION")
            val found = try { geocoder.getFromLocation(location.latitude, location.longitude, 1) } catch (e: IOException) { null }
            deliver(location, found?.firstOrNull())
        }
    }

    private fun deliver(location: Location, found: Address?) {
        // The first address line becomes the stored address; locality is what listeners receive as
        // cityCode.
        address = found?.getAddressLine(0) ?: ""
        listeners.forEach { it.onLocationChanged(location.latitude, location.longitude, address, found?.locality ?: "") }
        EventBus.getDefault().post(ChangeLocationEvent())
    }

    companion object {
        /**
         * by lazy is synchronized by default, so every thread gets the same instance.
         */
        private val shared by lazy { LocationInfo() }

        fun getInstance() = shared
    }
}
