/*
 * Gives AMap a complete custom info window for each marker. getInfoWindow first copies the
 * marker's title and snippet into fields, using empty strings when they are null. It then inflates
 * layout_map_pop and shows the title in its name TextView. getInfoContents returns null because
 * the whole window is already supplied.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker
import com.phonelocationfy.traces.R

/**
 * 地图 Marker 的信息窗口适配器
 * 使用 getInfoWindow 返回自定义视图，getInfoContents 返回 null
 */
class MarkerInfoWindowAdapter(val context:Context): AMap.InfoWindowAdapter{
    private var nameView:TextView?=null
    private var title: String = ""
    private var snippet: String = ""
    //刷新信息
    private fun refresh(marker: Marker?) {

        snippet = marker?.snippet?:""
        title = marker?.title?:""
    }

    //动态获取View
    private fun initViews(): View {
        // A new view is inflated, with no parent, on every call.
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_map_pop, null)
        // The text view id comes from a different module's R class than the layout does.
        nameView = inflate?.findViewById(com.cssq.ad.R.id.tv_name)
        nameView?.text = title

        return inflate
    }

    //获取Info窗口
    override fun getInfoWindow(marker: Marker?): View? {
        refresh(marker)
        return  initViews()

    }

    //已使用getInfoWindow，这里返回null
    override fun getInfoContents(marker: Marker?): View? {
        return null
    }
}
