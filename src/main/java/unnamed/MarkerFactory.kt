/*
 * Adds a friend's marker to an AMap MapView. The icon is decoded from a drawable resource, the
 * snippet holds the friend's id as text and the title holds the remark. The Marker that addMarker
 * returns is handed back to the caller.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.torteren.location.repository.bean.FriendBean

object MarkerFactory{
    //创建朋友位置Marker
    fun createFriendMarker(
        context: Context,
        map: MapView,
        latLng: LatLng,
        resID:Int,
        friendBean: FriendBean,
    ): Marker {
        val markerOption = MarkerOptions().position(latLng)
        markerOption.let {
            // decodeResource runs on every call, so each marker gets its own freshly decoded
            // bitmap.
            it.icon(
                BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(
                        context.resources,
                        resID
                    )
                )
            ).snippet(friendBean.id.toString())
                .title(friendBean.remark)
        }
        val marker = map.map.addMarker(markerOption)
        return marker
    }
}
