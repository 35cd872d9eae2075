/*
 * Shows the signed-in user's friends as markers on an AMap view, with a bottom list that stays in
 * sync with those markers, and runs a three-minute trial of VIP access. Friend pages come from
 * HomeFragmentViewModel: loadData, onResume and the refresh and login events all reset page to 0
 * and fetch, and the observer redraws every marker from the bottom list. Marker taps select the
 * matching list row, and list callbacks open the track, remark, notify and add-friend flows, most
 * of them gated on account binding or VIP. The location and countdown singletons are subscribed in
 * initView and released in onDestroy. The MapView's lifecycle calls are forwarded from the
 * fragment's own.
 */
package com.torteren.location.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.cssq.ad.startover.AdInit
import com.cssq.base.base.BaseLazyFragment
import com.cssq.base.config.ProjectConfig
import com.cssq.base.util.MMKVUtil
import com.cssq.base.util.ToastUtil
import com.torteren.location.databinding.FragmentHomeBinding
import com.torteren.location.event.AddAdStartFeed
import com.torteren.location.event.ChangeLocationEvent
import com.torteren.location.event.LoginSuccessEvent
import com.torteren.location.event.RefreshHomeFriend
import com.torteren.location.event.RemoveAdStartFeed
import com.torteren.location.repository.bean.FriendBean
import com.torteren.location.ui.friend.activity.AddFriendActivity
import com.torteren.location.ui.home.activity.EmergencyActivity
import com.torteren.location.ui.home.viewmodel.HomeFragmentViewModel
import com.torteren.location.ui.home.widget.HomeBottomLayout
import com.torteren.location.ui.login.activity.SmsLoginActivity
import com.torteren.location.ui.main.MainActivity
import com.torteren.location.ui.track.activity.TrackActivity
import com.torteren.location.ui.vip.VipActivity
import com.phonelocationfy.traces.R
import org.greenrobot.eventbus.ThreadMode
import unnamed.CountdownTimer
import unnamed.DialogHelper
import unnamed.LocationInfo
import unnamed.LocationPermissionHelper
import unnamed.LoginChecker
import unnamed.MarkerFactory
import unnamed.MarkerInfoWindowAdapter
import unnamed.UserSession
import unnamed.hide
import unnamed.show
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeFragment : BaseLazyFragment<HomeFragmentViewModel, FragmentHomeBinding>(),
    LocationInfo.LocationListener, CountdownTimer.Listener {



    /**
     * Page index passed to getFriendList; the observer replaces the bottom list when it is 0 and
     * appends otherwise.
     */
    private var page = 0
    /**
     * Page size requested and also the threshold for setLoadMore: a shorter page counts as the
     * last one.
     */
    private val pageSize = 10
    /**
     * Renders marker info windows; created in setupMap before it is attached to the map.
     */
    private lateinit var mapInfoAdapter: MarkerInfoWindowAdapter
    /**
     * Coroutine that ends the trial when its countdown finishes; replaced on each qualifying tick
     * in onTick.
     */
    private var countdownJob: Job? = null


    private var selectedFriend: FriendBean? = null

    /**
     * Set when the user claims the trial, so that onTick writes a fresh end value; reset to false
     * in initView.
     */
    private var trialStarted: Boolean = false

    /**
     * Registered as a field initializer so the launcher exists before the fragment starts, as the
     * Activity Result API requires; the result callback does nothing.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }

    /**
     * Friend markers keyed by friend id as a string, used by focusFriend to reopen a marker's info
     * window.
     */
    private val markerMap: HashMap<String, Marker> = HashMap()

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }


    override fun regEvent(): Boolean {
        return true
    }

    override fun initDataObserver() {
        // The map is cleared and redrawn from getFriends() on the bottom layout, which holds the
        // whole accumulated list, not only the page just received.
        mViewModel.getFriends().observe(this) { list ->
            if (page == 0) {
                mDataBinding.bottomLayout.setFriendList(list)
            } else {
                mDataBinding.bottomLayout.addFriends(list)
            }
            // With a page of 7 and pageSize 10, this passes true; a full page of 10 passes false.
            mDataBinding.bottomLayout.setLoadMore(list.size < pageSize)
            mDataBinding.mapView.map.clear()
            if (list.isNotEmpty()) {
                val boundsBuilder = LatLngBounds.builder()
                var hasValidLocation = false
                mDataBinding.bottomLayout.getFriends().forEach { user ->
                    val content = user.content ?: return@forEach
                    // A friend is plotted only when both coordinates are non-zero, so a fix with
                    // either value exactly 0.0 is skipped.
                    if (content.lat != 0.0 && content.lng != 0.0) {
                        val latLng = LatLng(content.lat, content.lng)
                        boundsBuilder.include(latLng)
                        val marker = MarkerFactory.createFriendMarker(
                            requireContext(),
                            mDataBinding.mapView,
                            latLng,
                            R.drawable.icon_map_remark,
                            user
                        )
                        markerMap[user.id.toString()] = marker
                        hasValidLocation = true
                    }
                }
                // The camera is fitted only if at least one marker was placed, so the bounds
                // builder is never built empty.
                if (hasValidLocation) {
                    moveCameraToBounds(boundsBuilder.build())
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // AMap's MapView needs onCreate before its map is used, so this runs before setupMap and
        // before terrainApprovalNumber is read.
        mDataBinding.mapView.onCreate(savedInstanceState)
        setupMap(mDataBinding.mapView)
        
        // The map's approval number is shown in the footer text and also stored through
        // UserSession.
        val recorder = mDataBinding.mapView.map.terrainApprovalNumber
        mDataBinding.numberText.text = "高德软件有限公司-$recorder-甲测资质11111093"
        UserSession.saveMapRecorder(recorder)

        mDataBinding.layoutLocation.hide()
        // The trial button stays hidden when payment is open and the black-ad flag is off;
        // otherwise it shows only until the trial has been claimed once.
        if (AdInit.isOpenPay() && !AdInit.isBlackAd()) {
            mDataBinding.layoutTempVip.hide()
        } else {
            if (!UserSession.hasReceivedTempVip()) {
                mDataBinding.layoutTempVip.show()
            } else {
                mDataBinding.layoutTempVip.hide()
            }
        }
        // The bottom layout gets true only when payment is open and the user is not a VIP; in
        // every other case it gets false.
        if (AdInit.isOpenPay()) {
            val vip = ProjectConfig.config.isVip()
            if (vip) {
                mDataBinding.bottomLayout.setVipStatus(false)
            } else {
                mDataBinding.bottomLayout.setVipStatus(true)
            }
        } else {
            mDataBinding.bottomLayout.setVipStatus(false)
        }
        // Both listeners added here are removed in onDestroy.
        LocationInfo.getInstance().addLocationListener(this)
        CountdownTimer.get().addListener(this)

        // 启动定时器
        trialStarted = false
        CountdownTimer.get().start()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        mDataBinding.layoutLocation.setOnClickListener {
            // The location prompt is hidden and the service is started only when every requested
            // permission was granted.
            LocationPermissionHelper.request(requireActivity()) { allGranted, _, _ ->
                if (allGranted) {
                    mDataBinding.layoutLocation.hide()
                    (activity as MainActivity).startService()
                }
            }
        }

        mDataBinding.emergeImage.setOnClickListener {
            // An unbound account is sent through the login check instead. When payment is open, a
            // non-VIP is sent to the VIP page, and everyone else gets the emergency page.
            if (!UserSession.hasBoundAccount()) {
                context?.let { ctx ->
                    LoginChecker.check(ctx) {
                        ctx.startActivity(Intent(ctx, SmsLoginActivity::class.java))
                    }
                }
                return@setOnClickListener
            }
            if (!ProjectConfig.config.isVip() && AdInit.isOpenPay()) {
                startActivity(Intent(requireActivity(), VipActivity::class.java))
            } else {
                startActivity(Intent(requireActivity(), EmergencyActivity::class.java))
            }
        }

        mDataBinding.layoutTempVip.setOnClickListener {
            // The timer is restarted after the flags are saved and the flag is set, so the next
            // onTick writes a new end value and shows the trial state.
            trialStarted = true
            UserSession.setTempVip(true)
            UserSession.setReceivedTempVip()
            EventBus.getDefault().post(RemoveAdStartFeed())
            mDataBinding.layoutTempVip.text = "体验会员中..."
            ToastUtil.showShort("恭喜你已领取3分钟限时权益")
            CountdownTimer.get().start()
        }

        mDataBinding.bottomLayout.setListener(object : HomeBottomLayout.FriendListener {
            override fun onItemClick(item: FriendBean) {
                // The track screen gets the friend's friend_id, the record id and the remark under
                // three separate keys.
                val intent = Intent(this@HomeFragment.requireActivity(), TrackActivity::class.java)
                intent.putExtra("ARGUMENT_FRIEND_ID", item.friend_id)
                intent.putExtra("ARGUMENT_ID", item.id)
                intent.putExtra("ARGUMENT_DATA", item.remark)
                this@HomeFragment.startActivity(intent)
            }

            override fun onItemSelected(data: FriendBean) {
                DialogHelper.showAddRemarkDialog(
                    this@HomeFragment.requireActivity(), data.remark ?: ""
                ) { content ->
                    mViewModel.remarkFriend(data.id ?: 0, content) {
                        ToastUtil.showShort("修改成功")
                        loadData()
                    }
                }
            }

            override fun onSelectFriend(bean: FriendBean?) {
                if (bean != null) {
                    // Sends are throttled to one per 180000 ms; a last send 100 s ago gives 100000
                    // < 180000, so only the toast appears.
                    if (System.currentTimeMillis() - UserSession.getLastSendArrMsgTime() < 3 * 60 * 1000) {
                        ToastUtil.showShort("不要发送太过频繁3分钟一次")
                    } else {
                        DialogHelper.showConfirmDialog(
                            this@HomeFragment.requireActivity(),
                            "提示",
                            "确认向该好友送达通知？",
                            cancelable = false,
                            confirmListener = {
                                mViewModel.sendArrMsg(bean.friend_id ?: 0)
                            }
                        )
                    }
                }
            }

            override fun onAddFriend() {
                if (!UserSession.hasBoundAccount()) {
                    context?.let { ctx ->
                        LoginChecker.check(ctx) {
                            ctx.startActivity(Intent(ctx, SmsLoginActivity::class.java))
                        }
                    }
                    return
                }
                // Only the isVip check gates this path; AdInit.isOpenPay is not consulted here,
                // unlike the emergency button.
                if (ProjectConfig.config.isVip()) {
                    val intent = Intent(this@HomeFragment.context, AddFriendActivity::class.java)
                    activityLauncher.launch(intent)
                } else {
                    this@HomeFragment.startActivity(
                        Intent(
                            this@HomeFragment.requireActivity(),
                            VipActivity::class.java
                        )
                    )
                }
            }
        })
    }

    private fun setupMap(mapView: MapView) {
        mapView.map.uiSettings.setZoomControlsEnabled(false)
        mapInfoAdapter = MarkerInfoWindowAdapter(requireContext())
        mapView.map.setInfoWindowAdapter(mapInfoAdapter)
        mapView.map.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                // The marker's snippet is parsed as the friend id and used to select the matching
                // row in the bottom list.
                val markerId = marker?.snippet ?: ""
                val friendId = markerId.toInt()
                mDataBinding.bottomLayout.selectFriendById(friendId)
                marker?.showInfoWindow()
                mapView.map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker?.position, 15f))
                // Returning true marks the click as handled, so the info window and the zoom to
                // level 15 shown above are the only responses.
                return true
            }
        })
    }

    override fun loadData() {
        // Every full reload starts from the first page, so the observer replaces the list instead
        // of appending to it.
        page = 0
        mViewModel.getFriendList(page, pageSize)
    }

    fun focusFriend(friend: FriendBean) {
        val content = friend.content ?: return
        if (content.lat != 0.0 && content.lng != 0.0) {
            // Looks up the marker stored under the friend's id by scanning markerMap; nothing
            // happens if no marker was drawn for that friend.
            markerMap.filterKeys { it == friend.id.toString() }.values.firstOrNull()?.let { marker ->
                marker.showInfoWindow()
            }
        }
        // The camera moves to the stored coordinates even when they are zero and no info window
        // was opened.
        moveMapCamera(LatLng(content.lat, content.lng))
        selectedFriend = friend
    }

    override fun lazyLoadData() {
    }

    private fun moveMapCamera(location: LatLng) {
        mDataBinding.mapView.map.moveCamera(CameraUpdateFactory.changeLatLng(location))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mDataBinding.mapView.onSaveInstanceState(outState)
    }

    override fun onLocationChanged(
        latitude: Double,
        longitude: Double,
        address: String,
        city: String
    ) {
        // The fragment unsubscribes on the first fix, so the camera is centred on the user only
        // once. It uses the singleton's latLng rather than the coordinates passed in.
        val li = LocationInfo.getInstance()
        li.removeListener(this)
        val latLng = li.latLng
        latLng?.let { moveMapCamera(it) }
    }

    override fun onLocationError(errCode: Int, errInfo: String) {
    }

    override fun onResume() {
        super.onResume()
        mDataBinding.mapView.onResume()
        // Each resume refreshes the bottom list's location and reloads the first page of friends.
        mDataBinding.bottomLayout.refreshLocation()
        loadData()
        // The flag is set before the dialog is shown, so the notice appears only on the first
        // resume that finds the flag unset.
        if (!UserSession.isFlagSet("FirstHome")) {
            UserSession.setFlag("FirstHome")
            DialogHelper.showConfirmDialog(
                requireActivity(),
                "提示",
                "需用户双方均安装该APP才可实现定位功能",
                cancelable = false,
                confirmListener = {}
            )
        }
    }

    override fun onPause() {
        super.onPause()
        mDataBinding.mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocationInfo.getInstance().removeListener(this)
        CountdownTimer.get().removeListener(this)
        mDataBinding.mapView.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdStartFeedEvent(event: AddAdStartFeed) {
        
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshHomeFriendEvent(event: RefreshHomeFriend) {
        // Same reset-and-fetch as loadData, run on the main thread when another screen changes the
        // friend list.
        page = 0
        mViewModel.getFriendList(page, pageSize)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        // After login the friend list is fetched again from the first page.
        page = 0
        mViewModel.getFriendList(page, pageSize)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveAdStartFeedEvent(event: RemoveAdStartFeed) {
    }

    fun selectFriend(friend: FriendBean) {
        // A null id is passed as 0, then the map focuses on the friend.
        mDataBinding.bottomLayout.selectFriendById(friend.id ?: 0)
        focusFriend(friend)
    }

    override fun onTick(leftTime: Long) {
        // On a claimed trial the saved value is 180000 + leftTime, so allTime below comes out to
        // exactly 180000 and the countdown is 180 s.
        if (trialStarted) {
            // 领取体验会员后记录结束时间
            MMKVUtil.save("TEMP_VIP_TIME", 3 * 60 * 1000 + leftTime)
        }
        // If no trial value was ever saved, this reads 0 and allTime is -leftTime. For any
        // non-negative leftTime that falls to the else branch, which turns the temporary VIP off.
        val tempVipTime = (MMKVUtil.get("TEMP_VIP_TIME", 0L) as Number).toLong()
        val allTime = tempVipTime - leftTime
        // A gap of 1 to 180000 ms counts as an active trial: the button is disabled and shows the
        // in-trial text while the remaining seconds are counted down.
        if (allTime > 0 && allTime <= 3 * 60 * 1000) {
            mDataBinding.layoutTempVip.setEnabled(false)
            mDataBinding.layoutTempVip.visibility = View.VISIBLE
            mDataBinding.layoutTempVip.text = "体验会员中..."
            // The earlier job is cancelled and the field is cleared before a new one starts,
            // so only one countdown is held.
            countdownJob?.let { it.cancel() }
            countdownJob = null
            countdownJob = CountdownTimer.start(
                seconds = allTime / 1000,
                onTick = { },
                onFinish = {
                    UserSession.setTempVip(false)
                    EventBus.getDefault().post(AddAdStartFeed())
                    mDataBinding.layoutTempVip.visibility = View.GONE
                    ToastUtil.showShort("亲爱的用户，您的限时权益体验已结束啦")
                },
                lifecycleScope = lifecycleScope
            )
        } else {
            // Outside the trial window, each tick clears temporary VIP and posts AddAdStartFeed
            // again.
            UserSession.setTempVip(false)
            EventBus.getDefault().post(AddAdStartFeed())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeLocation(messageInfo: ChangeLocationEvent) {
        mDataBinding.bottomLayout.refreshSelection()
    }

    fun moveCameraToBounds(bounds: LatLngBounds) {
        // Fits all plotted friends with 50 pixels of padding on every side, animating rather than
        // jumping.
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50)
        mDataBinding.mapView.map.animateCamera(cameraUpdate)
    }
}
