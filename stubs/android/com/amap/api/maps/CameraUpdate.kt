// Stand-in for the AMap camera moves (com.amap.api.maps.CameraUpdate and CameraUpdateFactory): each update turns the
// camera position into the next one.
package com.amap.api.maps

import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds

class CameraUpdate internal constructor(internal val transform: (CameraPosition) -> CameraPosition)

object CameraUpdateFactory {

    /** Looks at [latLng] (the current target when null) from [zoom]. */
    fun newLatLngZoom(latLng: LatLng?, zoom: Float) = CameraUpdate { CameraPosition(latLng ?: it.target, zoom) }

    /**
     * Looks at the centre of [bounds]. The zoom that would fit them (less [padding]) depends on the drawn map's size,
     * and no map is drawn, so the zoom stays.
     */
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { CameraPosition(bounds.center, it.zoom) }

    /** Looks at [latLng], keeping the zoom. */
    fun changeLatLng(latLng: LatLng) = CameraUpdate { CameraPosition(latLng, it.zoom) }
}
