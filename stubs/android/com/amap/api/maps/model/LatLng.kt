// Stand-in for the AMap coordinates (com.amap.api.maps.model.LatLng, LatLngBounds and its Builder).
package com.amap.api.maps.model

/**
 * Coordinates are plain values here; the Builder's box starts inverted, so build() throws
 * IllegalStateException until include() has added a point.
 */
data class LatLng(val latitude: Double, val longitude: Double)

/** The box from [southwest] to [northeast]. */
class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {

    internal val center get() = LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2)

    class Builder {
        private var south = Double.POSITIVE_INFINITY
        private var west = Double.POSITIVE_INFINITY
        private var north = Double.NEGATIVE_INFINITY
        private var east = Double.NEGATIVE_INFINITY

        /** Widens the box to hold [point]. */
        fun include(point: LatLng) = apply {
            south = minOf(south, point.latitude)
            north = maxOf(north, point.latitude)
            west = minOf(west, point.longitude)
            east = maxOf(east, point.longitude)
        }

        fun build(): LatLngBounds {
            check(south <= north) { "no point was included" }
            return LatLngBounds(LatLng(south, west), LatLng(north, east))
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
