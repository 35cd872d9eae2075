/*
 * Turns each fetched page of NoticeBean into FriendListItem rows in the fragment's noticeItems and
 * passes them to the adapter. It reads the fragment's pageIndex and pageSize, so the fragment must
 * set them for the request that produced the page.
 */
package com.torteren.location.ui.notice

import com.cssq.base.config.ProjectConfig
import com.torteren.location.databinding.FragmentNoticeBinding
import com.torteren.location.repository.bean.NoticeBean
import unnamed.FriendListItem

internal class NoticeListHandler(
    private val binding: FragmentNoticeBinding,
    private val fragment: NoticeFragment
) {
    fun handleList(list: List<NoticeBean>) {
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        // A short page ends paging: with pageSize 10, a page of 7 items turns off load-more.
        binding.refreshLayout.setNoMoreData(list.size < fragment.pageSize)

        if (fragment.pageIndex == 0) {
            fragment.noticeItems.clear()
            for (i in list.indices) {
                // On page 0, when isShowAdIcon is set, a type-2 row goes before the first notice,
                // so 3 notices give [type 2, n1, n2, n3].
                if (i == 0 && ProjectConfig.config.isShowAdIcon) {
                    fragment.noticeItems.add(FriendListItem(item = null, type = 2))
                }

                fragment.noticeItems.add(FriendListItem(item = list[i], type = 1))
            }

            // An empty first page still yields rows: an optional type-2 row, then one type-6 row.
            if (list.isEmpty()) {
                if (ProjectConfig.config.isShowAdIcon) {
                    fragment.noticeItems.add(FriendListItem(item = null, type = 2))
                }
                fragment.noticeItems.add(FriendListItem(item = null, type = 6))
            }
            fragment.adapter?.setList(fragment.noticeItems)
        } else {
            for (i in list.indices) {
                fragment.noticeItems.add(FriendListItem(item = list[i], type = 1))
            }
            // The adapter receives this page's rows, the tail of the accumulated list.
            fragment.adapter?.addData(fragment.noticeItems.takeLast(list.size))

            // After appending, the adapter also receives the whole accumulated list.
            fragment.adapter?.setBeans(fragment.noticeItems)
        }
    }
}
