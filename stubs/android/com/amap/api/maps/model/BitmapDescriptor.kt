// Stand-in for the AMap marker icons (com.amap.api.maps.model.BitmapDescriptor and BitmapDescriptorFactory).
package com.amap.api.maps.model

import android.graphics.Bitmap

class BitmapDescriptor internal constructor(val bitmap: Bitmap?)

object BitmapDescriptorFactory {
    fun fromBitmap(bitmap: Bitmap?) = BitmapDescriptor(bitmap)
}
