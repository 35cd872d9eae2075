/*
 * Binds friend rows into a list where one row at a time is marked selected, showing remark, last
 * update time, address and straight-line distance from this device. convert reads the row's
 * position, marks the select icon when it matches the stored selection, and fills the location
 * fields from the friend's content. A tap on the select icon stores that position, rebinds every
 * row so that only the new row is marked, and then notifies HomeFriendCallback. A tap on the
 * detail icon only notifies.
 */
package com.torteren.location.ui.home.adapter

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.torteren.location.databinding.ItemHomeFriendBinding
import com.torteren.location.repository.bean.FriendBean
import com.phonelocationfy.traces.R
import unnamed.LocationInfo
import unnamed.DateUtil
import unnamed.distanceFormatter

class HomeFriendAdapter : BaseQuickAdapter<FriendBean, BaseDataBindingHolder<ItemHomeFriendBinding>>(
    R.layout.item_home_friend, null
) {
    interface HomeFriendCallback {
        fun onSelectClick(item: FriendBean)
        fun onDetailClick(item: FriendBean)
    }

    private var callback: HomeFriendCallback? = null

    override fun convert(
        holder: BaseDataBindingHolder<ItemHomeFriendBinding>,
        item: FriendBean
    ) {
        holder.dataBinding?.apply {
            // 获取当前项的真实位置
            val currentPosition = getItemPosition(item)
            remark.text = item.remark
            // A recycled row keeps no other friend's time, address or distance when content is null.
            updateTime.text = ""
            address.text = ""
            distance.text = ""
            // Only the stored selected row shows as selected.
            selectImage.isSelected = currentPosition == _select
            item.content?.let { content ->
                if (content.lat == 0.0 && content.lng == 0.0) {
                    // Coordinates of exactly 0.0, 0.0 count as location off: the shown time is the
                    // bind time and the distance is fixed text.
                    updateTime.text = DateUtil.format(System.currentTimeMillis())
                    address.text = "最后位置：对方没有开启定位"
                    distance.text = "0米"
                } else {
                    // A null create_time is formatted as timestamp 0.
                    updateTime.text = DateUtil.format(content.create_time ?: 0L)
                    // A missing address is appended as empty text.
                    address.text = "最后位置：" + content.address.orEmpty()
                    // 设置距离
                    val localLatLng = LocationInfo.getInstance().latLng
                    val distanceValue = AMapUtils.calculateLineDistance(
                        localLatLng,
                        LatLng(
                            content.lat, content.lng
                        )
                    )
                    distance.text = distanceFormatter(distanceValue, distanceValue)
                }
            }
            selectImage.setOnClickListener {
                // The position captured at bind time is stored, and the full rebind clears the
                // mark from the previously selected row.
                setSelectedPosition(currentPosition)
                callback?.onSelectClick(item)
            }
            detailImage.setOnClickListener {
                callback?.onDetailClick(item)
            }
        }
    }

    /**
     * -1 matches no row at first.
     */
    private var _select = -1

    fun setSelectedPosition(value: Int) {
        _select = value
        notifyDataSetChanged()
    }
}
