package com.torteren.location.base

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cssq.base.base.BaseViewModel
import unnamed.FriendListItem

/**
 * The multi-type list of the friend and notice screens, with the feed-ad row (type 2) that both put first. The ad
 * service is not rebuilt, so the ad row is an empty container; subclasses register and render their other types.
 */
open class BaseAdMultiItemQuickAdapter(viewModel: BaseViewModel<*>) :
    BaseMultiItemQuickAdapter<FriendListItem, BaseViewHolder>() {

    /** The ad row needs no layout: its holder is a bare container. */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        if (viewType == AD_TYPE) {
            createBaseViewHolder(FrameLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        } else {
            super.onCreateDefViewHolder(parent, viewType)
        }

    /** Renders the ad row: no feed ad is shown, so its container stays empty. */
    override fun convert(holder: BaseViewHolder, item: FriendListItem) {
        if (holder.itemViewType == AD_TYPE) (holder.itemView as ViewGroup).removeAllViews()
    }

    /** Prepares the list's feed ad: the ad service is not rebuilt, so there is none to load. */
    fun setup() {}

    /** Content rows (type 1) take one column of the grid; the ad, footer and empty rows take the whole width. */
    fun createSpanSizeLookup(spanCount: Int) = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int) = if (getItemViewType(position) == 1) 1 else spanCount
    }

    private companion object {
        const val AD_TYPE = 2
    }
}
