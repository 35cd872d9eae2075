/*
 * A multi-type list adapter for the friends screen. Type 1 rows show a FriendBean with nickname,
 * last active time, address and four action buttons. Type 5 is the add-friend entry. Type 2 is
 * passed to the base adapter's convert. All clicks go through the single Listener given to
 * setListener; until one is set, taps do nothing.
 */
package com.torteren.location.ui.friend.adapter

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cssq.base.base.BaseViewModel
import com.cssq.base.config.ProjectConfig
import com.torteren.location.base.BaseAdMultiItemQuickAdapter
import com.torteren.location.repository.bean.FriendBean
import unnamed.FriendListItem
import unnamed.DateUtil
import com.phonelocationfy.traces.R

class FriendAdapter(
    val activity: FragmentActivity,
    viewModel: BaseViewModel<*>,
) : BaseAdMultiItemQuickAdapter(viewModel) {
    /**
     * The type numbers must match the itemType carried by each FriendListItem. Type 2 has no
     * layout registered here.
     */
    init {
        addItemType(1, R.layout.item_friend)
        addItemType(5, R.layout.item_friend_add)
    }

    private var listener: Listener? = null
    override fun convert(holder: BaseViewHolder, item: FriendListItem) {
        when (holder.itemViewType) {
            1 -> {
                // A type-1 item whose data is not a FriendBean throws ClassCastException here.
                val friendBean = item.data as FriendBean
                val tvNickname = holder.getView<TextView>(R.id.tv_friend_nickname)
                val tvTime = holder.getView<TextView>(R.id.tv_friend_time)
                val tvLocation = holder.getView<TextView>(R.id.tv_location)
                val btnLocation = holder.getView<TextView>(R.id.btn_fiend_location)
                val btnTrack = holder.getView<TextView>(R.id.btn_fiend_track)
                val btnNotLook = holder.getView<TextView>(R.id.btn_fiend_not_look)
                val btnUnbind = holder.getView<TextView>(R.id.btn_fiend_unbind)
                // is_allow == 1 labels the button "don't let him see". Any other value, including
                // 0, labels it "location sharing".
                if (friendBean.is_allow == 1) {
                    btnNotLook.text = "不让他看"
                } else {
                    btnNotLook.text = "位置共享"
                }
                tvNickname.text = friendBean.remark

                // When content is null, tvTime and tvLocation stay empty, so a recycled row keeps no
                // other friend's time or address.
                tvTime.text = ""
                tvLocation.text = ""
                friendBean.content?.let {
                    // A position of exactly 0.0, 0.0 counts as no location. The row then shows the
                    // current time and says the friend has not turned on location.
                    if (it.lat == 0.0 && it.lng == 0.0) {
                        tvTime.text = "最近活跃时间 " + DateUtil.format(System.currentTimeMillis())
                        tvLocation.text = "对方没有开启定位"
                    } else {
                        // A null create_time is formatted as 0L, the epoch start.
                        tvTime.text = "最近活跃时间 " + DateUtil.format(it.create_time ?: 0L)
                        tvLocation.text = it.address
                    }
                }

                // Rebinding replaces these click listeners, so each one captures the friendBean of
                // the row currently shown.
                tvNickname.setOnClickListener {
                    listener?.onNickname(friendBean)
                }


                btnLocation.setOnClickListener {
                    listener?.onLocate(friendBean)
                }

                btnTrack.setOnClickListener {
                    listener?.onTrack(friendBean)
                }

                btnNotLook.setOnClickListener {
                    listener?.onNotLook(friendBean)
                }

                btnUnbind.setOnClickListener {
                    listener?.onUnbind(friendBean)
                }
            }

            2 -> super.convert(holder, item)
            5 -> {
                val imgAdd = holder.getView<View>(R.id.img_add)
                val sllAdd = holder.getView<View>(R.id.sllAdd)
                //显示广告
                if (ProjectConfig.config.isShowAdIcon) {
                    holder.setVisible(R.id.iv_ad, true)
                } else {
                    holder.setGone(R.id.iv_ad, true)
                }
                imgAdd.setOnClickListener {
                    listener?.onAddFriend()
                }

                // Both the icon and the surrounding view lead to the same onAddFriend.
                sllAdd.setOnClickListener {
                    listener?.onAddFriend()
                }

            }

        }
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setListener(callback: Listener) {
        this.listener = callback
    }

    interface Listener {
        fun onTrack(bean: FriendBean)
        fun onLocate(bean: FriendBean)
        fun onNotLook(bean: FriendBean)
        fun onAddFriend()
        fun onUnbind(bean: FriendBean)
        fun onNickname(bean: FriendBean)
    }
}
