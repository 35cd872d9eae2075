/*
 * Binds each user comment to a row, loading its avatar with Glide and setting the nickname and
 * comment text.
 */
package com.torteren.location.ui.vip.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.torteren.location.databinding.ItemVipCommentBinding
import com.phonelocationfy.traces.R
import unnamed.VipCommentModel

class VipCommentAdapter : BaseQuickAdapter<VipCommentModel, BaseDataBindingHolder<ItemVipCommentBinding>>(
    R.layout.item_vip_comment) {

    override fun convert(holder: BaseDataBindingHolder<ItemVipCommentBinding>, item: VipCommentModel) {
        // Glide shows the default avatar while loading and again if the load fails. Tying the
        // request to the view lets a recycled row drop its previous load.
        holder.dataBinding?.apply {
            // 加载头像
            Glide.with(avatarImage)
                .load(item.avatar)
                .centerCrop()
                .error(R.drawable.ic_avatar_default)
                .placeholder(R.drawable.ic_avatar_default)
                .into(avatarImage)

            // 设置昵称和评论
            nicknameText.text = item.nickname
            commentText.text = item.content
        }
    }
}
