/*
 * Holds the inflated friend item binding so banner pages can reach its views.
 */
package com.torteren.location.ui.home.adapter

import androidx.recyclerview.widget.RecyclerView
import com.torteren.location.databinding.ItemHomeFriendBinding

class BannerViewHolder(viewBinding: ItemHomeFriendBinding) : RecyclerView.ViewHolder(viewBinding.root) {
    val binding = viewBinding
}
