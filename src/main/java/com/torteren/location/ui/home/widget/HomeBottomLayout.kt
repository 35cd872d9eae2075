/*
 * A home-screen bottom panel that shows a swipeable banner of friends, tracks which friend is
 * selected and writes a notice line from that friend's remark and the current LocationInfo
 * address. Callers fill it with setFriendList, which replaces the list, or addFriends, which
 * appends to it. Both switch between the banner views and the empty-state views, sync the
 * adapter's selectedPosition and then call updateLocation. Page swipes, refreshSelection,
 * refreshLocation and selectFriendById also go through updateLocation, the only place that sets
 * selectedFriend. Most clicks are forwarded to the FriendListener given to setListener and are
 * dropped while none is set.
 */
package com.torteren.location.ui.home.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.youth.banner.listener.OnPageChangeListener
import com.didichuxing.doraemonkit.util.ToastUtils
import com.torteren.location.databinding.LayoutHomeBottomBinding
import com.torteren.location.repository.bean.FriendBean
import com.torteren.location.ui.home.adapter.BannerHomeFriendAdapter
import android.widget.LinearLayout
import unnamed.LocationInfo
import unnamed.LocationPermissionHelper
import unnamed.hide
import unnamed.show

class HomeBottomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Backing list handed to the adapter at construction and again through setDatas;
     * onPageSelected indexes it directly, so banner positions must match its indices.
     */
    private val friends = ArrayList<FriendBean>()
    /**
     * Written only by updateLocation and passed to the listener, possibly null, when the
     * select-friend row is tapped.
     */
    private var selectedFriend: FriendBean? = null
    private var vip = false
    private var loadMore = false
    private var loadingMore = false
    private var friendAdapter: BannerHomeFriendAdapter? = null
    private var binding: LayoutHomeBottomBinding? = null
    private var listener: FriendListener? = null

    init {
        // Casting context to Activity means this view must be built with an Activity context; any
        // other Context throws ClassCastException.
        val view = LayoutHomeBottomBinding.inflate((context as Activity).layoutInflater, this, true)
        binding = view
        // vip is still false at this point, so the VIP image starts hidden until
        // setVipStatus(true) is called.
        if (vip) {
            view.imgVip.show()
        } else {
            view.imgVip.hide()
        }
        val banner = view.recyclerView
        friendAdapter = BannerHomeFriendAdapter(friends)
        banner.setAdapter(friendAdapter)
        banner.isAutoLoop(false)
        view.indicator.indicatorConfig.setNormalColor(Color.parseColor("#FFF1F1F1"))
        view.indicator.indicatorConfig.setSelectedColor(Color.parseColor("#FF2659FE"))
        banner.setIndicator(view.indicator, false)
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Swiping to a page makes that friend current and rewrites the notice for them.
            override fun onPageSelected(position: Int) {
                val friendBean = friends[position]
                updateLocation(friendBean)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        view.sllSelectFriend.setOnClickListener {
            onSelectFriendClick(it)
        }
        view.sllNoSelectFriend.setOnClickListener {
            onAddFriendHint(it)
        }
        // The text and the button both start the same add-friend flow through onAddFriend.
        view.tvAddFriend.setOnClickListener {
            onAddClick(it)
        }
        view.btnAddFriend.setOnClickListener {
            onRetryClick(it)
        }

        friendAdapter?.setCallback(object : BannerHomeFriendAdapter.BannerCallback {
            override fun onLocateClick(item: FriendBean) {
                listener?.onItemSelected(item)
            }

            override fun onRemarkClick(data: FriendBean) {
                listener?.onItemClick(data)
            }

        })
    }

    private fun onSelectFriendClick(v: View) {
        listener?.onSelectFriend(selectedFriend)
    }

    private fun onAddFriendHint(v: View) {
        // Shown when the empty-state row is tapped, asking the user to add a friend first.
        ToastUtils.showShort("请先添加好友")
    }

    private fun onAddClick(v: View) {
        listener?.onAddFriend()
    }

    private fun onRetryClick(v: View) {
        listener?.onAddFriend()
    }

    /**
     * Marks the friend as selected and rebuilds tvNotice. With a non-empty LocationInfo address
     * the notice names the friend's remark and that address. Otherwise it says either that
     * locating has not succeeded yet or that location permission is missing, depending on
     * LocationPermissionHelper.isGranted().
     */
    private fun updateLocation(friend: FriendBean) {
        selectedFriend = friend
        val address = LocationInfo.getInstance().address
        if (address.isNotEmpty()) {
            val current = LocationInfo.getInstance().address
            binding!!.tvNotice.text =
                "您将向您的好友【${friend.remark}】发送通知，你已到达【${if (current.isNotEmpty()) current else "定位中..."}】"
        } else {
            binding!!.tvNotice.text = if (LocationPermissionHelper.isGranted()) {
                "暂未定位成功"
            } else {
                "无定位权限"
            }
        }
    }

    /**
     * Returns the live backing list, not a copy, so later set or add calls show through to whoever
     * holds it.
     */
    fun getFriends(): List<FriendBean> = friends

    /**
     * The empty check looks at the argument, not the merged list, so passing an empty list
     * switches to the empty-state views even when friends already holds items.
     */
    fun addFriends(list: List<FriendBean>) {
        friends.addAll(list)
        if (list.isNotEmpty()) {
            binding?.let {
                it.recyclerView.show()
                it.flBanner.show()
                it.sllSelectFriend.show()
                it.sllNoSelectFriend.hide()
                it.sllNoFriendAdd.hide()
            }
            friendAdapter?.setDatas(friends)
            // -1 is treated as no selection yet. For example, appending 3 friends while
            // selectedPosition is -1 sets it to 0 and shows friends[0].
            if (friendAdapter!!.selectedPosition == -1) {
                friendAdapter!!.selectedPosition = 0
                updateLocation(friends[0])
            } else {
                updateLocation(friends[friendAdapter!!.selectedPosition])
            }
        } else {
            binding?.let {
                it.recyclerView.hide()
                it.flBanner.hide()
                it.sllSelectFriend.hide()
                it.sllNoSelectFriend.show()
                it.sllNoFriendAdd.show()
            }
        }
    }

    /**
     * Re-applies the adapter's current selection to the notice; it does nothing if the adapter is
     * absent or there are no friends.
     */
    fun refreshSelection() {
        if (friendAdapter == null) return
        if (friends.isNotEmpty()) {
            if (friendAdapter!!.selectedPosition == -1) {
                friendAdapter!!.selectedPosition = 0
                updateLocation(friends[0])
            } else {
                updateLocation(friends[friendAdapter!!.selectedPosition])
            }
        }
    }

    /**
     * Rebuilds the notice for the friend already selected, for example after the address changes;
     * before any selection it does nothing.
     */
    fun refreshLocation() {
        selectedFriend?.let {
            updateLocation(it)
        }
    }

    /**
     * Every friend is scanned, so the last matching id wins: with ids [3, 7, 7] and id 7, index
     * ends at 2. With no match, the selection and notice stay unchanged.
     */
    fun selectFriendById(id: Int) {
        var index = -1
        friends.forEachIndexed { i, friendBean ->
            if (friendBean.id != null && friendBean.id == id) {
                index = i
            }
        }
        if (index != -1) {
            friendAdapter?.selectedPosition = index
            updateLocation(friends[index])
        }
    }

    fun setFriendList(list: List<FriendBean>) {
        loadMore = false
        friends.clear()
        friends.addAll(list)
        if (list.isNotEmpty()) {
            binding?.let {
                it.flBanner.show()
                it.recyclerView.show()
                it.sllSelectFriend.show()
                it.sllNoSelectFriend.hide()
                it.sllNoFriendAdd.hide()
            }
            friendAdapter?.setDatas(friends)
            // The adapter's old selected index is reused after a replace while it still indexes into
            // the new list; otherwise the first friend is picked.
            if (friendAdapter!!.selectedPosition !in friends.indices) {
                friendAdapter!!.selectedPosition = 0
                updateLocation(friends[0])
            } else {
                updateLocation(friends[friendAdapter!!.selectedPosition])
            }
        } else {
            binding?.let {
                it.flBanner.hide()
                it.recyclerView.hide()
                it.sllSelectFriend.hide()
                it.sllNoSelectFriend.show()
                it.sllNoFriendAdd.show()
            }
        }
    }

    /**
     * onItemSelected comes from the adapter's locate action, onItemClick from its remark action,
     * onSelectFriend carries the current selection, and onAddFriend comes from both add controls.
     */
    interface FriendListener {
        fun onItemSelected(friend: FriendBean)

        fun onItemClick(friend: FriendBean)

        fun onSelectFriend(friend: FriendBean?)

        fun onAddFriend()
    }

    fun setListener(listener: FriendListener) {
        this.listener = listener
    }

    fun setLoadMore(loadMore: Boolean) {
        this.loadMore = loadMore
        this.loadingMore = false
    }

    /**
     * Updates imgVip right away, unlike the vip check in init, which runs only once at
     * construction.
     */
    fun setVipStatus(vip: Boolean) {
        this.vip = vip
        if (vip) {
            binding?.imgVip?.show()
        } else {
            binding?.imgVip?.hide()
        }
    }
}
