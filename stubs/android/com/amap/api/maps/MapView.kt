// Stand-in for the AMap map view (com.amap.api.maps.MapView; the map renderer is not rebuilt): a plain
// FrameLayout that holds its AMap, shows the markers as child views, and keeps the camera across state saves.
package com.amap.api.maps

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val map = AMap(this)

    /** Restores the camera saved by [onSaveInstanceState]. */
    fun onCreate(savedInstanceState: Bundle?) {
        val camera = savedInstanceState?.getDoubleArray(CAMERA_KEY) ?: return
        map.cameraPosition = CameraPosition(LatLng(camera[0], camera[1]), camera[2].toFloat())
    }

    /** No renderer runs, so there is nothing to resume. */
    fun onResume() {}

    /** No renderer runs, so there is nothing to pause. */
    fun onPause() {}

    fun onDestroy() = map.clear()

    fun onSaveInstanceState(outState: Bundle) {
        val camera = map.cameraPosition
        outState.putDoubleArray(CAMERA_KEY, doubleArrayOf(camera.target.latitude, camera.target.longitude, camera.zoom.toDouble()))
    }

    private companion object {
        const val CAMERA_KEY = "com.amap.api.maps.MapView.camera"
    }
}
