/*
 * Shows one paged list of notices for a given type. It loads the first page lazily and reloads it
 * after each agree, reject or delete and after each feed event. The paging state (pageIndex,
 * pageSize) and the row list noticeItems live here, but NoticeListHandler fills them whenever the
 * notices observer receives a fetched page. User actions go from NoticeAdapter through the
 * listener set in bindAdapterCallbacks into the view model, whose success LiveData then start a
 * page-0 reload here.
 */
package com.torteren.location.ui.notice

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.cssq.base.base.BaseLazyFragment
import com.cssq.base.config.ProjectConfig
import com.didichuxing.doraemonkit.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.torteren.location.databinding.FragmentNoticeBinding
import com.torteren.location.event.AddAdStartFeed
import com.torteren.location.event.RefreshHomeFriend
import com.torteren.location.event.RefreshTabFriend
import com.torteren.location.event.RemoveAdStartFeed
import com.torteren.location.repository.bean.NoticeBean
import com.torteren.location.ui.notice.activity.NoticeActivity
import com.torteren.location.ui.notice.adapter.NoticeAdapter
import com.torteren.location.ui.notice.viewmodel.NoticeFragmentViewModel
import com.phonelocationfy.traces.R
import org.greenrobot.eventbus.ThreadMode
import unnamed.DialogHelper
import org.greenrobot.eventbus.EventBus
import unnamed.FriendListItem
import org.greenrobot.eventbus.Subscribe

class NoticeFragment: BaseLazyFragment<NoticeFragmentViewModel, FragmentNoticeBinding>() {

    /**
     * Falls back to 0 when the fragment has no arguments, so a bare NoticeFragment() behaves like
     * create(0).
     */
    private val type by lazy {
        arguments?.getInt("type") ?: 0
    }

    companion object Factory {
        /**
         * Stores type in the arguments bundle under "type", the key that the lazy type property
         * reads back.
         */
        fun create(type: Int): NoticeFragment {
            val tabTableFragment = NoticeFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            tabTableFragment.arguments = bundle
            return tabTableFragment
        }
    }

    /**
     * Zero-based page number sent with each request; on page 0 the handler replaces the whole list
     * instead of appending to it.
     */
    internal var pageIndex = 0
    internal var pageSize = 10
    internal var adapter: NoticeAdapter? = null

    internal val noticeItems = ArrayList<FriendListItem>()
    override fun initDataObserver() {
        // Built once per observer setup; it reads pageIndex, pageSize, noticeItems and adapter
        // directly from this fragment.
        val listHandler = NoticeListHandler(mDataBinding, this)
        mViewModel.notices.observe(this) { list ->
            listHandler.handleList(list)
        }
        mViewModel.agreeSuccess.observe(this) {
            // Resetting to 0 before the fetch makes the handler rebuild the list from scratch
            // instead of appending the reloaded page.
            pageIndex = 0
            mViewModel.getNotifyList(pageIndex, pageSize, type)

            // These events ask other screens that listen for them to refresh their friend lists
            // after this change.
            EventBus.getDefault().post(RefreshHomeFriend())
            EventBus.getDefault().post(RefreshTabFriend())
        }
        mViewModel.rejectSuccess.observe(this) {
            pageIndex = 0
            mViewModel.getNotifyList(pageIndex, pageSize, type)

            EventBus.getDefault().post(RefreshHomeFriend())
            EventBus.getDefault().post(RefreshTabFriend())
        }
        mViewModel.deleteSuccess.observe(this) {
            pageIndex = 0
            mViewModel.getNotifyList(pageIndex, pageSize, type)
        }
        mViewModel.updated.observe(this) {
            // Only type 0 forwards the manage-mode state, and it then needs the host activity to
            // be NoticeActivity, or the cast throws.
            if (type == 0) {
                val activity = activity as NoticeActivity
                activity.setManageMode(it)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).transparentStatusBar()
            .statusBarDarkFont(true)
            .titleBar(mDataBinding.llContainer)
            .init()

        mDataBinding.refreshLayout.setEnableRefresh(true)
        mDataBinding.refreshLayout.setEnableLoadMore(true)

        mDataBinding.refreshLayout.setOnRefreshListener {
            pageIndex = 0
            mViewModel.getNotifyList(pageIndex, pageSize, type)
        }

        mDataBinding.refreshLayout.setOnLoadMoreListener {
            // Incremented before the call, so after the first page (0) each load-more asks for
            // page 1, then 2, and so on.
            pageIndex++
            mViewModel.getNotifyList(pageIndex, pageSize, type)
        }

        mDataBinding.recyclerView.also {
            it.layoutManager = LinearLayoutManager(requireContext())
            adapter = NoticeAdapter(requireActivity(), mViewModel)
            it.adapter = adapter

            // setup() runs before bindAdapterCallbacks, so the adapter is configured before its
            // action listener is attached.
            adapter?.setup()
        }
        bindAdapterCallbacks()
    }

    /**
     * 绑定 Adapter 的回调事件到 Fragment 的方法
     */
    private fun bindAdapterCallbacks() {
        adapter?.setActionListener(object : NoticeAdapter.NoticeActionListener {
            override fun onAgree(item: NoticeBean) {
                // Both actions go through agreeFriend: the second argument is 1 for agree and 2
                // for reject, and a missing id is sent as 0.
                mViewModel.agreeFriend(
                    item.id ?: 0,
                    1
                )
            }
            override fun onReject(item: NoticeBean) {
                mViewModel.agreeFriend(
                    item.id ?: 0,
                    2
                )
            }
            override fun onItemLongClick(item: NoticeBean) {
                // The view model call runs only from the dialog's confirm action; the list then
                // reloads through the deleteSuccess observer.
                DialogHelper.showCommonConfirmDialog(
                    requireActivity(),
                    "温馨提示？",
                    "确认删除该条通知？",
                ) {
                    mViewModel.delNotice(
                        item.id.toString(),
                    ) {

                    }
                }
            }
        })
    }

    override fun regEvent(): Boolean {
        return true
    }

    private var lazyLoaded = false
    override fun lazyLoadData() {
        mViewModel.getNotifyList(pageIndex, pageSize, type)
        // Set after the first fetch, so the feed events below are ignored until this fragment has
        // loaded once.
        lazyLoaded = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdStartFeedEvent(event: AddAdStartFeed) {
        if (lazyLoaded) {
            // The shared flag is written before the page-0 reload, so the new request sees the
            // updated value.
            ProjectConfig.removeAdFeed = false
            pageIndex = 0
            mViewModel.getNotifyList(pageIndex, pageSize, type)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveAdStartFeedEvent(event: RemoveAdStartFeed) {
        if (lazyLoaded) {
            ProjectConfig.removeAdFeed = true
            pageIndex = 0
            mViewModel.getNotifyList(pageIndex, pageSize, type)
        }
    }

    override fun getLayoutId() = R.layout.fragment_notice

    fun setEditMode(editMode: Boolean) {
        adapter?.setSelectMode(editMode)
    }

    fun deleteSelected() {
        adapter?.let { noticeAdapter ->
            val selectedIds = noticeAdapter.selectedIds
            // With nothing selected, only a toast appears and no request is made.
            if (selectedIds.isEmpty()) {
                ToastUtils.showShort("请选择要删除的信息")
                return
            }
            // Selected ids go out as one comma-separated string, for example ids 3 and 8 become
            // "3,8"; the selection is cleared only in the success callback.
            mViewModel.delNotice(noticeAdapter.selectedIds.joinToString(",")) {
                ToastUtils.showShort("删除成功")

                adapter!!.selectedIds.clear()
            }
        }
    }
}
