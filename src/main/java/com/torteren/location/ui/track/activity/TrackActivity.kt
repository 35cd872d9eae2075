/*
 * Shows a location track on an AMap map for one friend, or a simulated track, over a start-to-end
 * time range that the user picks. initView reads the intent extras, sets up the map, sets a
 * default range of the last four hours, builds the two pickers and wires the listeners. loadData
 * asks the view model for tracks, and the tracks observer passes each list to drawTracks, which
 * clears the map and redraws it. Each accepted pick changes startDate or endDate and reloads. A
 * saved remark updates the nickname label and posts RefreshHomeFriend.
 */
package com.torteren.location.ui.track.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.allen.library.shape.ShapeTextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.util.ToastUtil
import com.torteren.location.databinding.ActivityTrackBinding
import com.torteren.location.event.RefreshHomeFriend
import com.torteren.location.repository.bean.TrackBean
import com.torteren.location.ui.track.viewmodel.TrackActivityViewModel
import com.phonelocationfy.traces.R
import java.util.Calendar
import java.util.Date
import kotlin.math.abs
import unnamed.DateUtil
import unnamed.DialogHelper
import org.greenrobot.eventbus.EventBus
import unnamed.LocationInfo
import unnamed.TimePickerBuilder
import unnamed.TimePickerView
import unnamed.TrackDrawer

/**
 * 轨迹页面
 */
class TrackActivity : AdBaseActivity<TrackActivityViewModel, ActivityTrackBinding>() {

    /**
     * Friend id passed to getUserPosList, read from ARGUMENT_FRIEND_ID; it is 0 when the extra is
     * absent.
     */
    private var friendId = 0

    /**
     * Id passed to remarkFriend, read from ARGUMENT_ID; it is 0 when absent.
     */
    private var trackId = 0

    /**
     * When true, loadData requests mock tracks instead of the friend's positions, and the mock
     * hint layout is shown.
     */
    private var simulate = false

    /**
     * Taken from mapView in initView and cleared before every redraw; it stays null until then.
     */
    private var aMap: AMap? = null
    /**
     * Replaced on every non-empty draw; after an empty list it still holds the previous drawer.
     */
    private var trackDrawer: TrackDrawer? = null

    /**
     * These four are lateinit; initView assigns the dates before initPickers builds the pickers,
     * and any read before that throws.
     */
    lateinit var mStartDatePicker: TimePickerView
    lateinit var mEndDatePicker: TimePickerView
    lateinit var startDate: Date
    lateinit var endDate: Date

    //备注
    private var remark = ""

    //是否第一次加载
    private var firstLoad = true

    companion object {}


    override fun statusBarView(): View = mDataBinding.toolbar.vStatusBar


    override fun getLayoutId(): Int = R.layout.activity_track


    /**
     * changeLatLng moves only the camera centre and leaves the zoom level unchanged.
     */
    private fun moveMapTo(latLng: LatLng) {
        val cameraUpdate = CameraUpdateFactory.changeLatLng(latLng)
        mDataBinding.mapView.map.moveCamera(cameraUpdate)
    }

    /**
     * Both pickers share one rule set: start must not be after end, the picked date must be within
     * half a year, and the range is capped at one day by moving the opposite end.
     */
    private fun initPickers() {
        mStartDatePicker = TimePickerBuilder(this) { date, _ ->
            if (date > endDate) {
                ToastUtil.showShort("选择的开始日期不能大于结束日期")
                return@TimePickerBuilder
            }
            if (!DateUtil.isWithinHalfYear(date)) {
                ToastUtil.showShort("只能查看半年内的数据")
                return@TimePickerBuilder
            }
            //相差一天以上
            if (abs(date.time - endDate.time) > 1000 * 60 * 60 * 24) {
                // Example: end is 12:00 today and the user picks 09:00 two days earlier. The gap
                // exceeds 86,400,000 ms, so end becomes 09:00 on the day after the picked start,
                // giving exactly a one-day window.
                startDate = date
                mDataBinding.tvStartTime.text = DateUtil.format(startDate.time)
                val calendar = Calendar.getInstance()
                calendar.time = date
                // Calendar rolls the month and year over when adding a day at a month's end.
                calendar.add(Calendar.DAY_OF_MONTH, 1)
                endDate = calendar.time
                mDataBinding.tvEndTime.text = DateUtil.format(endDate.time)
            } else {
                startDate = date
                mDataBinding.tvStartTime.text = DateUtil.format(startDate.time)
            }
            // Only accepted picks reach this reload; the rejected cases above return early and
            // leave both dates and labels unchanged.
            loadData()
        }.setType(booleanArrayOf(true, true, true, true, true, false))
            .setTextColorCenter(Color.parseColor("#FF0256FF"))
            .setOutSideColor(Color.parseColor("#99000000"))
            .setContentTextSize(20)
            .setBgColor(Color.parseColor("#FFFFFF"))
            .setItemVisibleCount(5)
            .setLayoutRes(R.layout.pickerview_choose_date) { v ->
                val tvTitle = v.findViewById<TextView>(com.cssq.ad.R.id.tv_title)
                val tvConfirm = v.findViewById<ShapeTextView>(R.id.tv_confirm)
                val tvCancel = v.findViewById<TextView>(com.cssq.ad.R.id.tv_cancel)
                tvTitle.text = "设置开始时间"
                tvConfirm.setOnClickListener {
                    // Confirm has the picker return its current selection, which runs the date
                    // checks above, and then closes it; cancel only closes it.
                    mStartDatePicker.returnData()
                    mStartDatePicker.dismiss()
                }
                tvCancel.setOnClickListener { mStartDatePicker.dismiss() }
            }
            .setDate(Calendar.getInstance())
            .addOnCancelClickListener { }
            .build()


        // Mirror of the start picker. If end is picked more than a day after start, start is
        // pulled back to one day before the new end, so 18:00 tomorrow with start at 08:00 today
        // gives a start of 18:00 today.
        mEndDatePicker = TimePickerBuilder(this) { date, _ ->
            //结束日期不能小于开始日期
            if (date < startDate) {
                ToastUtil.showShort("选择的结束日期不能小于开始日期")
                return@TimePickerBuilder
            }
            if (!DateUtil.isWithinHalfYear(date)) {
                ToastUtil.showShort("只能查看半年内的数据")
                return@TimePickerBuilder
            }
            //相差一天以上
            if (abs(date.time - startDate.time) > 1000 * 60 * 60 * 24) {
                endDate = date
                mDataBinding.tvEndTime.text = DateUtil.format(endDate.time)
                val calendar = Calendar.getInstance()
                calendar.time = date
                calendar.add(Calendar.DAY_OF_MONTH, -1)
                startDate = calendar.time
                mDataBinding.tvStartTime.text = DateUtil.format(startDate.time)
            } else {
                endDate = date
                mDataBinding.tvEndTime.text = DateUtil.format(endDate.time)
            }
            loadData()
        }.setType(booleanArrayOf(true, true, true, true, true, false))
            .setTextColorCenter(Color.parseColor("#FF0256FF"))
            .setOutSideColor(Color.parseColor("#99000000"))
            .setContentTextSize(20)
            .setBgColor(Color.parseColor("#FFFFFF"))
            .setItemVisibleCount(5)
            .setLayoutRes(R.layout.pickerview_choose_date) { v ->
                val tvTitle = v.findViewById<TextView>(com.cssq.ad.R.id.tv_title)
                val tvConfirm = v.findViewById<ShapeTextView>(R.id.tv_confirm)
                val tvCancel = v.findViewById<TextView>(com.cssq.ad.R.id.tv_cancel)
                tvTitle.text = "设置结束时间"
                tvConfirm.setOnClickListener {
                    mEndDatePicker.returnData()
                    mEndDatePicker.dismiss()
                }
                tvCancel.setOnClickListener { mEndDatePicker.dismiss() }
            }
            .setDate(Calendar.getInstance())
            .addOnCancelClickListener { }
            .build()
    }

    /**
     * On the first call, a non-empty list shows the play button and fits the camera after an 800
     * ms delay. Later calls do this at once. An empty list hides play, and only on the first load
     * does it centre the map on the current location.
     */
    private fun drawTracks(trackList: List<TrackBean>) {
        aMap?.clear()
        if (trackList.isNotEmpty()) {
            trackDrawer = TrackDrawer(this, aMap, trackList)
            trackDrawer?.draw()
            if (firstLoad) {
                firstLoad = false
                // mHandler comes from the base class; firstLoad is already false here, so later
                // loads take the immediate branch even if this post has not run yet.
                mHandler.postDelayed({
                    mDataBinding.btnPlay.visibility = View.VISIBLE
                    //定位到当前位置
                    LocationInfo.getInstance().latLng?.apply {
                        moveMapTo(this)
                    }
                    trackDrawer?.showAll()
                    trackDrawer?.zoomToFit()

                }, 800)
            } else {
                mDataBinding.btnPlay.visibility = View.VISIBLE
                trackDrawer?.showAll()
                trackDrawer?.zoomToFit()
            }
        } else {
            if (firstLoad) {
                firstLoad = false
                //定位到当前位置
                LocationInfo.getInstance().latLng?.apply {
                    moveMapTo(this)
                }
            }
            mDataBinding.btnPlay.visibility = View.GONE
        }

    }


    /**
     * 初始化监听
     */
    private fun initListener() {
        mDataBinding.btnTrackDetail.setOnClickListener {
            // Nothing opens until the tracks LiveData holds a list; an empty list is still passed
            // to the dialog.
            mViewModel.tracks.value?.let {
                DialogHelper.showTrackDetailDialog(this@TrackActivity, it)
            }
        }
        mDataBinding.layoutStartTime.setOnClickListener { mStartDatePicker.show() }
        mDataBinding.layoutEndTime.setOnClickListener { mEndDatePicker.show() }
        // If no track has been drawn yet, trackDrawer is null and the click does nothing.
        mDataBinding.btnPlay.setOnClickListener {
            trackDrawer?.clear()
        }
        //备注
        mDataBinding.tvFriendNickname.setOnClickListener {
            DialogHelper.showAddRemarkDialog(
                requireActivity(),
                remark
            ) {
                // The remark is stored before the request, so the successState observer can show
                // it; a failed request still leaves the local value changed.
                remark = it
                mViewModel.remarkFriend(trackId, it)
            }

        }
    }


    private fun hideZoomControls(mapView: MapView) {
        mapView.map.uiSettings.isZoomControlsEnabled = false
    }

    override fun initDataObserver() {
        // drawTracks runs on every emission, including lists from each date change.
        mViewModel.tracks.observe(this) { trackList ->
            drawTracks(trackList)
        }

        mViewModel.successState.observe(this) {
            ToastUtil.showShort("添加备注成功")
            // The label shows the remark set just before the request.
            mDataBinding.tvFriendNickname.text = remark
            //刷新主页面
            EventBus.getDefault().post(RefreshHomeFriend())
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        friendId = intent.getIntExtra("ARGUMENT_FRIEND_ID", 0)
        trackId = intent.getIntExtra("ARGUMENT_ID", 0)
        // A missing remark becomes an empty string, so the label is blank.
        remark = intent.getStringExtra("ARGUMENT_DATA").orEmpty()
        simulate = intent.getBooleanExtra("ARGUMENT_IS_SIMULATE", false)

        // MapView needs onCreate with the saved state before its map is used; the pause, resume
        // and destroy handlers below forward the remaining lifecycle calls.
        mDataBinding.mapView.onCreate(savedInstanceState)
        aMap = mDataBinding.mapView.map
        hideZoomControls(mDataBinding.mapView)
        mDataBinding.toolbar.tvTitle.text = "轨迹"
        mDataBinding.toolbar.ivBack.setOnClickListener { finish() }

        //模拟提示
        if (simulate) {
            mDataBinding.layoutMockHint.visibility = View.VISIBLE
        } else {
            mDataBinding.layoutMockHint.visibility = View.GONE
        }

        mDataBinding.lottieArrow.playAnimation()
        mDataBinding.lottieLocation.playAnimation()

        //初始化时间
        val calendar = Calendar.getInstance()
        // The default range ends now and starts four hours earlier; Calendar.HOUR shifts by hours.
        endDate = calendar.time
        mDataBinding.tvEndTime.text = DateUtil.format(endDate.time)
        calendar.add(Calendar.HOUR, -4)//4小时前
        startDate = calendar.time
        mDataBinding.tvStartTime.text = DateUtil.format(startDate.time)
        mDataBinding.tvFriendNickname.text = remark
        // Pickers are built after the dates are set, because their callbacks read startDate and
        // endDate.
        initPickers()

        // Listeners call show on the pickers, so they are wired after initPickers.
        initListener()
    }

    /**
     * Both times are sent as strings formatted by DateUtil.format; in simulate mode the range is
     * ignored.
     */
    override fun loadData() {
        if (simulate) {
            mViewModel.loadMockTracks()
        } else {
            mViewModel.getUserPosList(
                friendId, DateUtil.format(startDate.time),
                DateUtil.format(endDate.time)
            )
        }
    }

    override fun onPause() {
        super.onPause()
        mDataBinding.mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mDataBinding.mapView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mDataBinding.mapView.onDestroy()
    }
}
