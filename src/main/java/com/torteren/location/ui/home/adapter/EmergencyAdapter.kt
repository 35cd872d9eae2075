/*
 * Lists emergency contacts by name and phone and passes a tap on a row's delete icon to the
 * EmergencyCallback stored by setCallback. setShowCheck switches the notice label on or off for
 * every row at once by rebinding the whole list.
 */
package com.torteren.location.ui.home.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.torteren.location.databinding.ItemEmergencyBinding
import com.torteren.location.repository.bean.EmergencyBean
import com.phonelocationfy.traces.R

class EmergencyAdapter : BaseQuickAdapter<EmergencyBean, BaseDataBindingHolder<ItemEmergencyBinding>>(
    R.layout.item_emergency, null
) {
    interface EmergencyCallback {
        fun onItemClick(item: EmergencyBean)
    }

    private var callback: EmergencyCallback? = null

    fun setCallback(callback: EmergencyCallback) {
        this.callback = callback
    }

    private var _checked: Boolean = false

    fun setShowCheck(value: Boolean) {
        // The whole list is rebound, so every convert call reads the new flag; with no callback
        // set, delete taps do nothing.
        _checked = value
        notifyDataSetChanged()
    }

    override fun convert(
        holder: BaseDataBindingHolder<ItemEmergencyBinding>,
        item: EmergencyBean
    ) {
        holder.dataBinding?.apply {
            name.text = item.username
            phone.text = item.phone
            if (_checked) noticeLabel.visibility = View.VISIBLE else noticeLabel.visibility =
                View.GONE
            deleteImage.setOnClickListener {
                callback?.onItemClick(item)
            }
        }
    }
}
