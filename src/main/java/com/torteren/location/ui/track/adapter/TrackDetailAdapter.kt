/*
 * Shows one track point per list row: its address, or a fixed placeholder text when the address is
 * null or empty, plus its formatted creation time. It hides the top dashed connector on the first
 * row so the track line starts at the first point.
 */
package com.torteren.location.ui.track.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.torteren.location.databinding.ItemTrackDetailBinding
import com.torteren.location.repository.bean.TrackBean
import com.phonelocationfy.traces.R

import unnamed.DateUtil

class TrackDetailAdapter : BaseQuickAdapter<TrackBean, BaseDataBindingHolder<ItemTrackDetailBinding>>(R.layout.item_track_detail) {
    override fun convert(
        holder: BaseDataBindingHolder<ItemTrackDetailBinding>,
        item: TrackBean
    ) {
        val binding = holder.dataBinding

        binding?.apply {
            val position = getItemPosition(item)
            val locationBean = item.content
            // When content is null, the address and time views are not set by this method.
            locationBean?.let {
                if (it.address.isNullOrEmpty()) {
                    addressText.text = "手机定位地址返回为空"
                } else {
                    addressText.text = it.address
                }
                // A null create_time falls back to 0L, so the formatter still receives a value
                // instead of the line being skipped.
                timeText.text = DateUtil.format(it.create_time ?: 0L)
            }
            // The first item has no line above it
            if (position == 0) {
                // INVISIBLE rather than GONE keeps the connector's space, so the first row stays
                // aligned with the rows below it.
                dashLineTop.visibility = View.INVISIBLE
            } else {
                dashLineTop.visibility = View.VISIBLE
            }
        }
    }
}
