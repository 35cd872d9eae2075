/*
 * Binds friend entries into banner pages that show each friend's remark, last update time, address
 * and straight-line distance from this device. onCreateHolder inflates a full-size page,
 * onBindView fills it from a FriendBean, and taps on the remark or the detail icon go to the
 * BannerCallback stored by setCallback. Setting selectedPosition stores the value and rebinds
 * every page.
 */
package com.torteren.location.ui.home.adapter

import android.app.Activity
import android.view.ViewGroup
import com.torteren.location.databinding.ItemHomeFriendBinding
import com.torteren.location.repository.bean.FriendBean
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.youth.banner.adapter.BannerAdapter
import unnamed.LocationInfo
import unnamed.DateUtil
import unnamed.distanceFormatter

class BannerHomeFriendAdapter(data: List<FriendBean>) :
    BannerAdapter<FriendBean, BannerViewHolder>(data) {

    /**
     * Receives page taps; the adapter keeps at most one, and while none is set the taps do
     * nothing.
     */
    interface BannerCallback {
        fun onRemarkClick(bean: FriendBean)
        fun onLocateClick(bean: FriendBean)
    }

    private var callback: BannerCallback? = null

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        // parent must be non-null and its context must be an Activity, because the inflater is
        // taken from that Activity.
        val binding = ItemHomeFriendBinding.inflate((parent!!.context as Activity).layoutInflater)
        // Full-size params make each inflated page fill the banner in both directions.
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return BannerViewHolder(binding)
    }

    override fun onBindView(holder: BannerViewHolder?, data: FriendBean?, position: Int, size: Int) {
        holder?.binding?.apply {
            // data must be non-null; a null entry throws here before any view is bound.
            remark.text = data!!.remark
            remark.run {
                setOnClickListener {
                    callback?.onRemarkClick(data)
                }
            }
            // With null content the time, address and distance stay empty and the detail click does
            // nothing, so a reused page keeps nothing of the friend bound before.
            updateTime.text = ""
            address.text = ""
            distance.text = ""
            detailImage.setOnClickListener(null)
            data.content?.let { content ->
                if (content.lat == 0.0 && content.lng == 0.0) {
                    // A point of exactly 0.0, 0.0 is read as location being off, so the shown time
                    // is the bind time and the distance is fixed text rather than measured.
                    updateTime.text = DateUtil.format(System.currentTimeMillis())
                    address.text = "对方没有开启定位"
                    distance.text = "0米"
                } else {
                    // A missing create_time is formatted as timestamp 0.
                    updateTime.text = DateUtil.format(content.create_time ?: 0L)
                    address.text = if (content.address.isNullOrEmpty()) "定位的地址为空" else content.address
                    // Straight-line distance from this device's current location to the friend's last point.
                    val distanceValue = AMapUtils.calculateLineDistance(
                        LocationInfo.getInstance().latLng,
                        LatLng(content.lat, content.lng)
                    )
                    distance.text = distanceFormatter(distanceValue, distanceValue)
                }
                // The detail tap is wired only when content exists.
                detailImage.setOnClickListener {
                    callback?.onLocateClick(data)
                }
            }
        }
    }

    fun setCallback(callback: BannerCallback) {
        this.callback = callback
    }

    private var _select = -1

    var selectedPosition: Int
        get() = _select
        set(value) {
            // Every page is rebound through notifyDataSetChanged after the value is stored.
            _select = value
            notifyDataSetChanged()
        }
}
