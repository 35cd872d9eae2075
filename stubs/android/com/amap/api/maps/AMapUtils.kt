// Stand-in for the AMap geometry helpers (com.amap.api.maps.AMapUtils): great-circle distances.
package com.amap.api.maps

import com.amap.api.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object AMapUtils {

    /** The straight-line (haversine) distance in metres between two points; 0 when either is missing. */
    fun calculateLineDistance(from: LatLng?, to: LatLng?): Float {
        if (from == null || to == null) return 0f
        val dLat = Math.toRadians(to.latitude - from.latitude)
        val dLng = Math.toRadians(to.longitude - from.longitude)
        val a = sin(dLat / 2).let { it * it } +
            cos(Math.toRadians(from.latitude)) * cos(Math.toRadians(to.latitude)) * sin(dLng / 2).let { it * it }
        return (2 * EARTH_RADIUS_M * asin(sqrt(a))).toFloat()
    }

    private const val EARTH_RADIUS_M = 6371008.8
}
