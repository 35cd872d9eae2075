/*
 * Shows the user's friends as a paged two-column grid with pull-to-refresh and load-more, plus
 * header controls for the current address, notices and the alarm entry. Refresh, load-more, lazy
 * loading and EventBus handlers all set page and call mViewModel.loadFriendList. The friendList
 * observer rebuilds or extends the list and hands it to the adapter. Events that arrive while the
 * fragment is hidden only set pendingRefresh, which onResume turns into one page-0 reload. Item
 * actions from FriendAdapter call view-model methods, and their results show a toast and may
 * reload page 0.
 */
package com.torteren.location.ui.friend

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.cssq.ad.startover.AdInit
import com.cssq.base.base.BaseLazyFragment
import com.cssq.base.config.ProjectConfig
import com.cssq.base.util.ToastUtil
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.torteren.location.databinding.FragmentFriendBinding
import com.torteren.location.event.AddAdStartFeed
import com.torteren.location.event.ChangeLocationEvent
import com.torteren.location.event.ChangeNoReadEvent
import com.torteren.location.event.LoginSuccessEvent
import com.torteren.location.event.PageSelectEvent
import com.torteren.location.event.RefreshHomeFriend
import com.torteren.location.event.RefreshTabFriend
import com.torteren.location.event.RemoveAdStartFeed
import com.torteren.location.repository.bean.FriendBean
import com.torteren.location.ui.friend.adapter.FriendAdapter
import com.torteren.location.ui.friend.viewmodel.FriendFragmentViewModel
import com.torteren.location.ui.home.activity.EmergencyActivity
import com.torteren.location.ui.login.activity.SmsLoginActivity
import com.torteren.location.ui.main.MainActivity
import com.torteren.location.ui.notice.activity.NoticeActivity
import com.torteren.location.ui.track.activity.TrackActivity
import com.torteren.location.ui.friend.activity.AddFriendActivity
import com.torteren.location.ui.vip.VipActivity
import com.phonelocationfy.traces.R

import unnamed.DialogHelper
import org.greenrobot.eventbus.EventBus
import unnamed.FriendListItem
import unnamed.LocationInfo
import unnamed.LocationPermissionHelper
import unnamed.LoginChecker
import unnamed.PermissionDialogHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.Subscribe
import unnamed.UserSession
import unnamed.DensityUtil

import org.greenrobot.eventbus.ThreadMode

class FriendFragment : BaseLazyFragment<FriendFragmentViewModel, FragmentFriendBinding>()  {

    /**
     * Sent with every request; a response shorter than this marks the end, e.g. 37 friends gives
     * setNoMoreData(true).
     */
    private var pageSize = 100

    /**
     * Zero-based page index: a response for page 0 replaces the list, and any higher page is
     * appended to it.
     */
    private var page = 0
    private var adapter: FriendAdapter? = null
    /**
     * Several events received while hidden collapse into a single reload on the next onResume.
     */
    private var pendingRefresh = false

    //页面数据源
    private val friendList = ArrayList<FriendListItem>()

    /**
     * The list observer always finishes both refresh and load-more, since a response may answer
     * either gesture.
     */
    override fun initDataObserver() {
        mViewModel.friendList.observe(this,{ friends ->
            mDataBinding.refreshLayout.finishRefresh()
            mDataBinding.refreshLayout.finishLoadMore()

            // A full page of 100 leaves load-more enabled, so the next page is requested even if
            // it turns out empty.
            mDataBinding.refreshLayout.setNoMoreData(friends.size < pageSize)
            if (page == 0) {
                friendList.clear()
                if (friends.isNotEmpty()) {
                    for(i in friends.indices) {
                        // The type-2 item goes only before the first friend, so friends [A, B]
                        // with isShowAdIcon on become [2, A, B].
                        if(i==0&&ProjectConfig.config.isShowAdIcon){
                            friendList.add(FriendListItem(null,2))
                        }
                        friendList.add(FriendListItem(friends[i],1))
                    }
                }else{
                    // With no friends the list still gets the type-2 item when isShowAdIcon is on,
                    // so it is not left empty.
                    if(ProjectConfig.config.isShowAdIcon){
                        friendList.add(FriendListItem(null,2))
                    }

                }
                adapter?.setList(friendList)
            } else {
                // Later pages add only type-1 friend items, with no second type-2 item.
                for(i in friends.indices){
                    friendList.add(FriendListItem(friends[i],1))
                }
                adapter?.setList(friendList)
            }
            // 移除旧的尾部条目后重新追加到末尾
            for (item in adapter!!.data) {
                // The loop stops at the first type-5 match, so at most one is removed per response
                // before the new one is added.
                if(item.itemType==5){
                    adapter?.remove(item)
                    break
                }
            }
            adapter?.addData(FriendListItem(null,5))
        })

        // Unbinding reloads page 0 so the removed friend drops out, and posts RefreshHomeFriend on
        // EventBus.
        mViewModel.unbindResult.observe(this,{
            ToastUtil.showShort("好友关系已解除")
            page = 0
            mViewModel.loadFriendList(page, pageSize)
            EventBus.getDefault().post(RefreshHomeFriend())
        })

        // Same flow as unbinding: page 0 is reloaded to show the new remark.
        mViewModel.remarkResult.observe(this,{
            ToastUtil.showShort("修改备注成功")
            page = 0
            mViewModel.loadFriendList(page, pageSize)
            EventBus.getDefault().post(RefreshHomeFriend())
        })

        // Only a toast here; the list is not reloaded after the share setting changes.
        mViewModel.notLookResult.observe(this,{
            ToastUtil.showShort("设置成功")
        })

    }

    /**
     * The adapter must exist before the span lookup is set and before bindListeners, whose
     * adapter?.setListener would otherwise be skipped.
     */
    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this) //在Fragment中实现沉浸式
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .titleBar(mDataBinding.llContainer)
            .init()

        // 使用刷新控件
        mDataBinding.refreshLayout.setEnableRefresh(true)
        mDataBinding.refreshLayout.setEnableLoadMore(true)
        //刷新
        mDataBinding.refreshLayout.setOnRefreshListener { _: RefreshLayout ->
            page = 0
            mViewModel.loadFriendList(page, pageSize)
        }

        //加载更多
        mDataBinding.refreshLayout.setOnLoadMoreListener { _: RefreshLayout ->
            page = page + 1
            mViewModel.loadFriendList(page, pageSize)
        }

        //初始化列表
        adapter = FriendAdapter(requireActivity(),mViewModel)
        // Two columns; each item's span comes from the adapter's createSpanSizeLookup.
        mDataBinding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2).apply {
            spanSizeLookup = adapter!!.createSpanSizeLookup(2)
        }
        // A 10 dp gap is converted to pixels and applied between cells but not at the outer edges
        // (includeEdge false).
        val mSpace = DensityUtil.dpToPx(10)
        mDataBinding.recyclerView.addItemDecoration(GridSpacingItemDecoration(2, mSpace, false))
        mDataBinding.recyclerView.adapter = adapter
        adapter?.setup()
        bindListeners()
    }

    private fun bindListeners() {
        //点击定位获取位置信息
        mDataBinding.startLocationText.setOnClickListener {
            // Only a full grant does anything: the service is started when MainActivity has no
            // recordService, so repeated taps don't start it again. The cast requires the host to
            // be MainActivity.
            LocationPermissionHelper
                .request(requireActivity()) { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        if((activity as MainActivity).recordService==null){
                            (activity as MainActivity).startService()
                        }
                    }

                }
        }

        // Main data is refreshed before NoticeActivity opens.
        mDataBinding.remindNumFrame.setOnClickListener {
            (requireActivity() as MainActivity).refreshMainData()
            startActivity(Intent(requireActivity(), NoticeActivity::class.java))
        }
        mDataBinding.alarmImage.setOnClickListener {

            // Without a bound account the user goes through LoginChecker to SMS login. Otherwise a
            // non-VIP user sees VipActivity when isOpenPay() is true, and everyone else reaches
            // EmergencyActivity.
            if(!UserSession.hasBoundAccount()){
                getContext()?.let {
                    LoginChecker.check(it) {
                        it.startActivity(Intent(it, SmsLoginActivity::class.java))
                    }
                }
            }else{
                if(!ProjectConfig.config.isVip&&AdInit.isOpenPay()){
                    startActivity(Intent(requireActivity(), VipActivity::class.java))
                }else{
                    startActivity(Intent(requireActivity(), EmergencyActivity::class.java))

                }
            }

        }
        adapter?.setListener(object : FriendAdapter.Listener {
            override fun onTrack(item: FriendBean) {
                val intent = Intent(requireActivity(), TrackActivity::class.java)
                // TrackActivity reads the friend id, the relation id and the remark, with an empty
                // string for a null remark.
                intent.putExtra("ARGUMENT_FRIEND_ID", item.friend_id)
                intent.putExtra("ARGUMENT_ID", item.id)
                intent.putExtra("ARGUMENT_DATA", item.remark?:"")
                startActivity(intent)
            }

            override fun onLocate(item: FriendBean) {
                (activity as MainActivity).showFriendLocation(item)
            }

            // is_allow 1 means sharing is on, so confirming sends 2 to stop it; otherwise
            // confirming sends 1 to start it. On the first tap with sharing off and the "share"
            // flag unset, only a notice is shown and the flag is set; the next tap reaches the
            // confirm dialog.
            override fun onNotLook(item: FriendBean) {
                if (item.is_allow == 1 || UserSession.isFlagSet("share")) {
                    DialogHelper.showCommonConfirmDialog(
                        requireActivity(),
                        "确认${if (item.is_allow != 1) "开始" else "停止"}共享位置？",
                        if (item.is_allow != 1) "确认后对方将可以查看到您的位置" else "确认后对方将无法查看到您的位置"
                    ) {
                        // A null id is sent as 0.
                        mViewModel.notLookFriend(item.id ?: 0, if (item.is_allow == 1) 2 else 1)
                    }
                } else {
                    UserSession.setFlag("share")
                    DialogHelper.showCommonConfirmDialog(
                        requireActivity(),
                        "提示",
                        "需用户双方均安装该APP并授权才可实现定",
                        hasCancel = false
                    ) {}
                }

            }
            override fun onAddFriend() {
                // After the permission dialog, unbound users are sent to login. Unlike the alarm
                // button, adding a friend requires VIP whether or not payment is enabled.
                PermissionDialogHelper.showPermissionDialog(requireActivity()){
                    if(!UserSession.hasBoundAccount()){
                        getContext()?.let {
                            LoginChecker.check(it) {
                                it.startActivity(Intent(it, SmsLoginActivity::class.java))
                            }
                        }
                    }else{
                        if(ProjectConfig.config.isVip){
                            startActivity(Intent(requireActivity(), AddFriendActivity::class.java))
                        }else{
                            startActivity(Intent(requireActivity(), VipActivity::class.java))
                        }

                    }
                }
            }

            // Nothing is sent until the user confirms; a null id becomes 0.
            override fun onUnbind(item: FriendBean) {
                DialogHelper.showCommonConfirmDialog(
                    requireActivity(),
                    "确认解除绑定好友关系？",
                    "解绑后双方都无法查看到对方位置"
                ) {
                    mViewModel.unBindFriend(item.id ?: 0)
                }
            }

            override fun onNickname(item: FriendBean) {
                // The dialog starts with the current remark, or empty, and passes the entered text
                // to remarkFriend.
                DialogHelper.showAddRemarkDialog(requireActivity(),item.remark?:"") {
                    mViewModel.remarkFriend(item.id ?: 0, it)
                }
            }

        })

    }

    /**
     * The first load uses the current page, which is 0 unless a refresh or load-more has already
     * changed it.
     */
    override fun lazyLoadData() {
        mViewModel.loadFriendList(page,pageSize)
    }

    override fun regEvent(): Boolean {
        return true
    }

    /**
     * The badge is hidden for counts of 0 or below and capped at "99", e.g. 150 shows "99".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeNoRead(event: ChangeNoReadEvent){
        var count=event.count
        if(count>0){
            mDataBinding.remindNumText.visibility=View.VISIBLE
            if(count>99){
                mDataBinding.remindNumText.text="99"
            }else{
                mDataBinding.remindNumText.text= count.toString()
            }
        }else{
            mDataBinding.remindNumText.visibility=View.GONE
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdStartFeedEvent(event: AddAdStartFeed) {
        // removeAdFeed is cleared only when visible; a hidden fragment just sets pendingRefresh,
        // so the later reload runs without changing removeAdFeed.
        if (isFragmentVisible()) {
            ProjectConfig.removeAdFeed=false
            page = 0
            mViewModel.loadFriendList(page, pageSize)
        } else {
            pendingRefresh = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageSelectEvent(event: PageSelectEvent) {
        // Selecting page 0 while this fragment is hidden schedules a reload for the next onResume.
        if (!isFragmentVisible() && event.page == 0) {
            pendingRefresh = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveAdStartFeedEvent(event: RemoveAdStartFeed) {
        // Mirror of onAdStartFeedEvent, but sets removeAdFeed to true, and again only when
        // visible.
        if (isFragmentVisible()) {
            ProjectConfig.removeAdFeed=true
            page = 0
            mViewModel.loadFriendList(page, pageSize)
        } else {
            pendingRefresh = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        // After login the list is reloaded from page 0, immediately if visible or on the next
        // onResume.
        if (isFragmentVisible()) {
            page = 0
            mViewModel.loadFriendList(page, pageSize)
        } else {
            pendingRefresh = true
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeLocation(event: ChangeLocationEvent) {
        updateLocationText()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshTabFriendEvent(event: RefreshTabFriend) {
        if (isFragmentVisible()) {
            page = 0
            mViewModel.loadFriendList(page, pageSize)
        } else {
            pendingRefresh = true
        }
    }


    /**
     * The flag is cleared before the reload so it runs once, and the address text is refreshed on
     * every resume.
     */
    override fun onResume() {
        super.onResume()
        if (pendingRefresh) {
            pendingRefresh = false
            refreshData()
        }
        updateLocationText()
    }
    /**
     * Same page-0 reload the event handlers perform inline.
     */
    private fun refreshData() {
        page = 0
        mViewModel.loadFriendList(page, pageSize)
    }
    /**
     * 更新定位地址文案
     * 地址为空时，按定位权限提示无定位权限或暂未定位成功。
     */
    private fun updateLocationText() {
        // An empty address falls back to text chosen by whether location permission is granted.
        val locationData = LocationInfo.getInstance().address
        var locationTxt = locationData
        if (locationTxt.isEmpty()) {
            locationTxt = if (!LocationPermissionHelper.isGranted()) {
                "无定位权限"
            } else {
                "暂未定位成功"
            }
        }
        mDataBinding.addressText.text=locationTxt
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_friend
    }
}
