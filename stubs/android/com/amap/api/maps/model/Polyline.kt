// Stand-in for the AMap lines (com.amap.api.maps.model.Polyline and PolylineOptions).
package com.amap.api.maps.model

import android.graphics.Color
import com.amap.api.maps.AMap

/**
 * PolylineOptions gathers points, width and colour, which a Polyline keeps as plain values.
 */
class PolylineOptions {
    internal val points = ArrayList<LatLng>()
    internal var width = 10f
    internal var color = Color.BLACK

    fun addAll(points: Iterable<LatLng>) = apply { this.points += points }

    fun width(width: Float) = apply { this.width = width }

    fun color(color: Int) = apply { this.color = color }
}

class Polyline internal constructor(private val map: AMap, val points: List<LatLng>, val width: Float, val color: Int) {

    fun remove() = map.removePolyline(this)
}
