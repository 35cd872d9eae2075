/*
 * Shows a list of notices, with a select mode that puts a checkbox on each row and reports through
 * the view model whether every notice is selected. allIds, set by setBeans, holds every notice id,
 * and the checkbox handlers change selectedIds. After each change, the two lists are compared and
 * the result is written to viewModel.updated. Reject, agree and long-press actions are passed to a
 * listener set through setActionListener.
 */
package com.torteren.location.ui.notice.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import com.allen.library.shape.ShapeTextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torteren.location.base.BaseAdMultiItemQuickAdapter
import com.torteren.location.repository.bean.NoticeBean
import com.torteren.location.ui.notice.viewmodel.NoticeFragmentViewModel
import com.phonelocationfy.traces.R
import unnamed.DateUtil
import unnamed.FriendListItem
import unnamed.hide
import unnamed.show

class NoticeAdapter(
    val activity: FragmentActivity,
    private val viewModel: NoticeFragmentViewModel
) : BaseAdMultiItemQuickAdapter(viewModel) {

    /**
     * Links each item view type to its row layout; rows of type 1 are bound in convert.
     */
    init {
        addItemType(1, R.layout.item_notice)
        addItemType(6, R.layout.item_notice_empty)
    }

    /**
     * Changed only through setSelectMode, which also clears the selection.
     */
    private var selectMode = false
    private var actionListener: NoticeActionListener? = null

    /**
     * Public so callers can read the chosen ids; the click handler adds an id only when it is
     * absent.
     */
    val selectedIds = arrayListOf<Int>()
    /**
     * Replaced as a whole by setBeans and used as the reference for the select-all check.
     */
    private var allIds = arrayListOf<Int>()


    /**
     * Compares the lists as multisets, so allIds [3,5] and selectedIds [5,3] give true, and two
     * empty lists also give true.
     */
    private fun updateSelectAllState() {
        val allSelected = allIds.toCountMap() == selectedIds.toCountMap()
        viewModel.updated.value = allSelected
    }

    // Counts how often each id occurs, so the two id lists can be compared regardless of order
    private fun List<Int>.toCountMap(): Map<Int, Int> {
        val map = mutableMapOf<Int, Int>()
        for (x in this) {
            map[x] = map.getOrDefault(x, 0) + 1
        }
        return map
    }

    override fun convert(holder: BaseViewHolder, multiItemBean: FriendListItem) {
        when (holder.itemViewType) {
            1 -> {
                val item = multiItemBean.data as NoticeBean

                val llNotice = holder.getView<CardView>(R.id.ll_notice)
                val layoutBottom = holder.getView<LinearLayout>(R.id.layout_bottom)
                val imgAlarm = holder.getView<ImageView>(R.id.img_alarm)
                val tvTitle = holder.getView<TextView>(R.id.tv_notice_title)
                val tvTime = holder.getView<TextView>(R.id.tv_notice_time)
                val tvContent = holder.getView<TextView>(R.id.tv_notice_content)
                val tvReject = holder.getView<ShapeTextView>(R.id.tv_reject)
                val tvAgree = holder.getView<ShapeTextView>(R.id.tv_agree)
                val tvAgreeStatus = holder.getView<ShapeTextView>(R.id.tvAgreeStatus)

                // Rows are recycled, so both parts are hidden first; otherwise a reused row could
                // keep the buttons or label from an earlier item.
                layoutBottom.hide()
                tvAgreeStatus.hide()
                // Only type 2 notices show agree state: is_agree 0 shows the reject/agree buttons,
                // 1 and 2 show a coloured status label, and any other value leaves both hidden.
                if (item.type == 2) {
                    when (item.is_agree) {
                        0 -> {
                            layoutBottom.show()
                        }

                        1 -> {
                            tvAgreeStatus.show()
                            tvAgreeStatus.text = "已同意"
                            tvAgreeStatus.shapeBuilder?.setShapeSolidColor(Color.parseColor("#FFCEFFF1"))?.into(tvAgreeStatus)
                            tvAgreeStatus.setTextColor(Color.parseColor("#FF00D097"))
                        }

                        2 -> {
                            tvAgreeStatus.show()
                            tvAgreeStatus.text = "已拒绝"
                            tvAgreeStatus.shapeBuilder?.setShapeSolidColor(Color.parseColor("#FFFFE7E4"))?.into(tvAgreeStatus)
                            tvAgreeStatus.setTextColor(Color.parseColor("#FFFF0E00"))
                        }
                    }
                }
                // Reset for the same recycling reason; the checkbox icon only appears in select
                // mode.
                imgAlarm.hide()
                if (selectMode) {
                    imgAlarm.show()
                    val contains = selectedIds.contains(item.id)
                    if (contains) {
                        imgAlarm.setImageResource(R.drawable.icon_notice_check)
                    } else {
                        imgAlarm.setImageResource(R.drawable.icon_notice_no_check)
                    }
                }

                // Removing an id sets the flag to false directly, since not every id is selected
                // after a removal; adding an id reruns the full comparison; the row is then
                // rebound to update its icon.
                imgAlarm.setOnClickListener {
                    if (selectedIds.contains(item.id)) {
                        selectedIds.remove(item.id)
                        viewModel.updated.value = false
                    } else {
                        selectedIds.add(item.id!!)
                        updateSelectAllState()
                    }
                    notifyItemChanged(holder.position)
                }

                tvTitle.text = item.title
                // A null create_time is passed on as an empty string.
                tvTime.text =
                    DateUtil.format(DateUtil.parseTime(item.create_time ?: ""))
                tvContent.text = item.msg

                // The buttons only forward the bean to the listener and do nothing if none is set;
                // the adapter does not change is_agree itself.
                tvReject.setOnClickListener {
                    actionListener?.onReject(item)
                }
                tvAgree.setOnClickListener {
                    actionListener?.onAgree(item)
                }
                // Returning true consumes the long press.
                llNotice.setOnLongClickListener {
                    actionListener?.onItemLongClick(item)
                    true
                }

            }

            // Items of type 2 are bound by the base adapter.
            2 -> {
                super.convert(holder, multiItemBean)
            }
        }
    }

    /**
     * Entering or leaving select mode drops all selections, recounts the select-all flag and
     * rebinds every row so checkboxes show or hide.
     */
    fun setSelectMode(multipleSelection: Boolean) {
        this.selectMode = multipleSelection
        selectedIds.clear()
        updateSelectAllState()
        notifyDataSetChanged()
    }

    /**
     * Only rebuilds the id list and rechecks select-all; it neither changes displayed rows nor
     * clears selectedIds, and expects each item's data to be a NoticeBean with a non-null id.
     */
    fun setBeans(realBeans: ArrayList<FriendListItem>) {
        allIds = arrayListOf()
        allIds.addAll(realBeans.map { (it.data as NoticeBean).id!! })
        updateSelectAllState()
    }


    interface NoticeActionListener {
        fun onReject(bean: NoticeBean)
        fun onAgree(bean: NoticeBean)
        fun onItemLongClick(item: NoticeBean)
    }


    /**
     * Replaces any earlier listener.
     */
    fun setActionListener(callback: NoticeActionListener) {
        this.actionListener = callback
    }

}
