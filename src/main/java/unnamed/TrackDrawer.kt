package unnamed

import android.app.Activity
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.torteren.location.repository.bean.TrackBean

/**
 * Draws a track's points on the map as a line with start and end markers.
 */
class TrackDrawer(activity: Activity, private val aMap: AMap?, trackList: List<TrackBean>) {

    private val density = activity.resources.displayMetrics.density
    private val points = trackList.mapNotNull { bean -> bean.content?.let { LatLng(it.lat, it.lng) } }
    private var polyline: Polyline? = null
    private val markers = ArrayList<Marker>()

    fun draw() {
        clear()
        val map = aMap ?: return
        if (points.isEmpty()) return
        polyline = map.addPolyline(
            PolylineOptions().addAll(points).width(4 * density).color(Color.parseColor("#FF0256FF"))
        )
        markers.add(map.addMarker(MarkerOptions().position(points.first()).title("起点")))
        markers.add(map.addMarker(MarkerOptions().position(points.last()).title("终点")))
    }

    /** Puts every overlay of the track on the map (again, after [clear]). */
    fun showAll() {
        if (polyline == null) draw()
    }

    /** Moves the camera so that every point of the track is in view. */
    fun zoomToFit() {
        val map = aMap ?: return
        if (points.isEmpty()) return
        val builder = LatLngBounds.builder()
        points.forEach { builder.include(it) }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), (50 * density).toInt()))
    }

    /** Removes this drawer's overlays from the map. */
    fun clear() {
        polyline?.remove()
        polyline = null
        markers.forEach { it.remove() }
        markers.clear()
    }
}
