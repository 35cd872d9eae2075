// Stand-in for the AMap map controller (com.amap.api.maps.AMap; the map renderer is not rebuilt): keeps the markers,
// polylines and camera. Each marker is a child view of the MapView (its icon), and a click on it goes through the
// marker-click listener; the info window is the adapter's view, added to the MapView.
package com.amap.api.maps

import android.view.View
import android.widget.ImageView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions

class AMap internal constructor(private val view: MapView) {

    private val markerViews = LinkedHashMap<Marker, View>()
    private val polylines = ArrayList<Polyline>()
    private var infoWindowAdapter: InfoWindowAdapter? = null
    private var markerClickListener: OnMarkerClickListener? = null
    private var infoWindow: View? = null
    internal var infoWindowMarker: Marker? = null

    /** Where the camera looks, and how close (AMap's default: Beijing, zoom 10). */
    var cameraPosition = CameraPosition(LatLng(39.908823, 116.39747), 10f)
        internal set

    val uiSettings = UiSettings()

    /** The approval number of the map data shown: this stand-in shows no map data. */
    val terrainApprovalNumber: String get() = ""

    /** The markers on the map, in the order they were added. */
    val mapScreenMarkers: List<Marker> get() = markerViews.keys.toList()

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(this, options)
        val icon = ImageView(view.context).apply {
            setImageBitmap(options.icon?.bitmap)
            contentDescription = marker.title
            setOnClickListener { clickMarker(marker) }
        }
        markerViews[marker] = icon
        view.addView(icon)
        return marker
    }

    fun addPolyline(options: PolylineOptions) = Polyline(this, options.points.toList(), options.width, options.color).also { polylines += it }

    /** Removes every marker, polyline and info window. */
    fun clear() {
        markerViews.clear()
        polylines.clear()
        infoWindow = null
        infoWindowMarker = null
        view.removeAllViews()
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.transform(cameraPosition)
    }

    /** Moves the camera (there is no animation without a renderer). */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        infoWindowAdapter = adapter
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    /** A tap on [marker]: the listener handles it, or else the map shows its info window and centres on it. */
    private fun clickMarker(marker: Marker) {
        if (markerClickListener?.onMarkerClick(marker) == true) return
        showInfoWindow(marker)
        moveCamera(CameraUpdateFactory.changeLatLng(marker.position))
    }

    internal fun showInfoWindow(marker: Marker) {
        infoWindow?.let { view.removeView(it) }
        infoWindow = infoWindowAdapter?.let { it.getInfoWindow(marker) ?: it.getInfoContents(marker) }
        infoWindow?.let { view.addView(it) }
        infoWindowMarker = marker
    }

    internal fun removeMarker(marker: Marker) {
        markerViews.remove(marker)?.let { view.removeView(it) }
        if (infoWindowMarker == marker) {
            infoWindow?.let { view.removeView(it) }
            infoWindow = null
            infoWindowMarker = null
        }
    }

    internal fun removePolyline(polyline: Polyline) {
        polylines -= polyline
    }

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker?): View?
        fun getInfoContents(marker: Marker?): View?
    }

    interface OnMarkerClickListener {
        /** True when the click was handled, so the map does nothing more. */
        fun onMarkerClick(marker: Marker?): Boolean
    }
}
