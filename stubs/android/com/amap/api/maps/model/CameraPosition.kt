// Stand-in for the AMap camera position (com.amap.api.maps.model.CameraPosition).
package com.amap.api.maps.model

data class CameraPosition(val target: LatLng, val zoom: Float)
