/*
 * Lists VIP plans, highlighting the row whose index matches a stored selection and tagging the
 * first row as recommended. setSelectedPosition changes that index and rebinds every row, so both
 * the old and the new row redraw.
 */
package com.torteren.location.ui.vip.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.torteren.location.databinding.ItemVipBinding
import com.torteren.location.repository.bean.VipComboModel
import com.phonelocationfy.traces.R

class VipActivityAdapter :
    BaseQuickAdapter<VipComboModel, BaseDataBindingHolder<ItemVipBinding>>(R.layout.item_vip) {

    /**
     * Index into the adapter's data. It starts at 0, so the first plan looks selected before any
     * tap.
     */
    private var selectedPosition = 0 // 默认选中第一个

    override fun convert(holder: BaseDataBindingHolder<ItemVipBinding>, item: VipComboModel) {
        holder.dataBinding?.apply {
            val position = getItemPosition(item)

            // 设置选中状态背景
            if (position == selectedPosition) {
                vipItemLayout.setBackgroundResource(R.drawable.bg_vip_center_selected)
            } else {
                vipItemLayout.setBackgroundResource(R.drawable.bg_vip_center_unselected)
            }

            // 设置数据
            tvTitle.text = item.title
            // Drops trailing zeros and then a bare dot, so a price whose text is "30.0" shows as
            // "30", while "19.9" stays unchanged.
            tvPrice.text = item.price.toString().trimEnd('0').trimEnd('.')
            tvDesc.text = item.desc

            // 显示推荐标签（根据position判断）
            if (position == 0) {
                tvRecommend.visibility = android.view.View.VISIBLE
            } else {
                tvRecommend.visibility = android.view.View.GONE
            }
        }
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }
}
