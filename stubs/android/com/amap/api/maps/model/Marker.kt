// Stand-in for the AMap markers (com.amap.api.maps.model.Marker and MarkerOptions).
package com.amap.api.maps.model

import com.amap.api.maps.AMap

class MarkerOptions {
    internal var latLng: LatLng? = null
    internal var icon: BitmapDescriptor? = null
    internal var titleText: String? = null
    internal var snippetText: String? = null

    fun position(latLng: LatLng) = apply { this.latLng = latLng }

    fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }

    fun title(title: String?) = apply { titleText = title }

    fun snippet(snippet: String?) = apply { snippetText = snippet }
}

class Marker internal constructor(private val map: AMap, options: MarkerOptions) {

    var position: LatLng = options.latLng ?: LatLng(0.0, 0.0)
    var title: String? = options.titleText
    var snippet: String? = options.snippetText

    val isInfoWindowShown get() = map.infoWindowMarker == this

    /** Shows this marker's info window (the map's InfoWindowAdapter makes it), in place of another one shown. */
    fun showInfoWindow() = map.showInfoWindow(this)

    fun remove() = map.removeMarker(this)
}
