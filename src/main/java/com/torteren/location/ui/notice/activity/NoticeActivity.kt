/*
 * Shows a notice screen with four tabbed lists, each a NoticeFragment, in a ViewPager2 that can't
 * be swiped. On first visit it also shows a one-off system dialog whose confirm button leads to
 * adding friends, buying VIP or logging in. Tab clicks go through selectTab, which restyles the
 * tabs and moves the pager. Page changes call updateTabState again, so the tab styling and the
 * toolbar buttons follow the current page. Edit and delete act only on fragments[0], and
 * isDeleteMode stores the edit state so the delete button comes back after leaving that tab and
 * returning.
 */
package com.torteren.location.ui.notice.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.cssq.base.base.AdBaseActivity
import com.cssq.base.config.ProjectConfig
import com.torteren.location.databinding.ActivityNoticeBinding
import com.torteren.location.ui.login.activity.SmsLoginActivity
import com.torteren.location.ui.friend.activity.AddFriendActivity
import com.torteren.location.ui.notice.NoticeFragment
import com.torteren.location.ui.notice.viewmodel.NoticeFragmentViewModel
import com.torteren.location.ui.vip.VipActivity
import com.phonelocationfy.traces.R
import unnamed.DialogHelper
import unnamed.LoginChecker
import unnamed.PermissionDialogHelper
import unnamed.span
import unnamed.UserSession
import unnamed.hide
import unnamed.invisible
import unnamed.show

class NoticeActivity : AdBaseActivity<NoticeFragmentViewModel, ActivityNoticeBinding>() {

    /**
     * Matched by index with tabTypes, so the title at position i goes with the type at position i.
     */
    private val tabTitles = arrayListOf("全部", "地点提醒", "好友申请", "紧急联络")
    private val tabTypes = arrayListOf(0, 4, 2, 3)
    private val fragments = ArrayList<NoticeFragment>()

    private var isDeleteMode = false

    override fun getLayoutId(): Int {
        return R.layout.activity_notice
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDataBinding.toolbar.tvTitle.text = "我的信息"
        mDataBinding.toolbar.ivBack.setOnClickListener { onBackClick(it) }

        // The system notice dialog is shown only once
        if (!UserSession.isFlagSet("SYSTEM")) {
            // The flag is set before the dialog appears, so the dialog won't show again even if
            // the user never taps confirm.
            UserSession.setFlag("SYSTEM")
            DialogHelper.showNoticeDialog(
                requireActivity(),
                "系统通知",
                content = span {
                    span("尊敬的用户您好~我们将为您提供精确的定位服务，您也可以通过本应用实时查看你关心的亲友位置。本应用致力于保障每个家庭成员的安全、情侣之间的位置共享等场景。\n") {
                        textColor(Color.parseColor("#FF666666"))
                    }
                    span("特别声明：") { textColor(Color.parseColor("#FF000000")) }
                    span("本应用不会把您的位置信息提供给任何第三方。\n") { textColor(Color.parseColor("#FF666666")) }
                },
                showAdIcon = ProjectConfig.config.isShowAdIcon,
                cancelable = false,
                confirmText = "去添加好友",
                confirmListener = {
                    PermissionDialogHelper.showPermissionDialog(requireActivity()) {
                        // After the permission dialog, a bound account goes to AddFriendActivity
                        // if VIP and to VipActivity if not; an unbound account goes through
                        // LoginChecker to SMS login.
                        if (UserSession.hasBoundAccount()) {
                            if (ProjectConfig.config.isVip) {
                                startActivity(Intent(requireActivity(), AddFriendActivity::class.java))
                            }else {
                                startActivity(Intent(requireActivity(), VipActivity::class.java))
                            }
                        } else {
                            LoginChecker.check(this@NoticeActivity) {
                                startActivity(Intent(this@NoticeActivity, SmsLoginActivity::class.java))
                            }
                        }
                    }
                }
            )
        }

        // Edit mode starts off, so only the edit button shows and the delete button is hidden.
        mDataBinding.toolbar.tvRight.text = "编辑"
        mDataBinding.stvDel.hide()
        mDataBinding.toolbar.tvRight.show()
        mDataBinding.stvDel.setOnClickListener { onDeleteClick(it) }
        mDataBinding.toolbar.tvRight.setOnClickListener { onEditClick(it) }

        // Fragments are built in tabTypes order, so fragments[0] is the "全部" list that edit and
        // delete work on. After a recreation the pager's restored fragments ("f" + position) are used.
        tabTypes.forEach { type ->
            val fragment = supportFragmentManager.findFragmentByTag("f${fragments.size}") as? NoticeFragment
                ?: NoticeFragment.Factory.create(type)
            fragments.add(fragment)
        }

        tabTitles.forEachIndexed { index, _ ->
            mDataBinding.llTabHost.addView(createTabView(index))
        }

        if (fragments.isNotEmpty()) {
            // A limit equal to the page count keeps every page alive, so fragments[0] still exists
            // for edit and delete while another tab is showing. ViewPager2 rejects a limit of 0,
            // which is why an empty list skips this call.
            mDataBinding.vpFragments.offscreenPageLimit = fragments.size
        }

        val adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragments.size
            // Returns the instances built above instead of new ones, so the indexes used by edit
            // and delete match the pager's pages.
            override fun createFragment(position: Int): Fragment = fragments[position]
        }

        mDataBinding.vpFragments.adapter = adapter
        // With swiping off, pages change only through selectTab.
        mDataBinding.vpFragments.isUserInputEnabled = false

        mDataBinding.vpFragments.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                onPageChanged(position)
            }
        })
    }

    /**
     * Gives the base class the toolbar's status bar view.
     */
    override fun statusBarView(): View {
        return mDataBinding.toolbar.vStatusBar
    }

    override fun initDataObserver() {
    }

    fun setManageMode(enable: Boolean) {

    }

    private fun createTabView(index: Int): View {
        // Inflated without a parent; the layout params are set by hand below.
        val tabView = layoutInflater.inflate(R.layout.view_tab_notice, null)
        tabView.findViewById<TextView>(R.id.tv_des).text = tabTitles[index]

        val params = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            // Zero width with weight 1 makes the tabs share the row equally.
            weight = 1f
        }
        tabView.layoutParams = params

        tabView.setOnClickListener { onTabClick(index, tabView) }
        return tabView
    }

    private fun onTabClick(index: Int, view: View) {
        // forceUpdate is false, so tapping the tab that is already selected does nothing.
        selectTab(index, false)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onDeleteClick(view: View) {
        fragments[0].deleteSelected()
    }

    private fun onEditClick(view: View) {
        val tvEdit = mDataBinding.toolbar.tvRight
        // The mode is read from the button text, which must stay in step with isDeleteMode. For
        // example, tapping while it shows "编辑" switches the text to "取消", shows the delete button
        // and turns on edit mode in fragments[0].
        if (tvEdit.text == "取消") {
            tvEdit.text = "编辑"
            mDataBinding.stvDel.hide()
            isDeleteMode = false
            fragments[0].setEditMode(false)
        } else {
            tvEdit.text = "取消"
            mDataBinding.stvDel.show()
            isDeleteMode = true
            fragments[0].setEditMode(true)
        }
    }

    private fun selectTab(index: Int, forceUpdate: Boolean) {
        // For example, with page 0 showing, selectTab(2, false) restyles the tabs and jumps to
        // page 2 with no animation, while selectTab(0, false) returns early.
        if (index == mDataBinding.vpFragments.currentItem && !forceUpdate) return

        updateTabState(index)
        mDataBinding.vpFragments.setCurrentItem(index, false)
    }

    private fun updateTabState(index: Int) {
        // Edit and delete belong only to the first tab. On return to it, the delete button shows
        // again only if edit mode was left on.
        if (index == 0) {
            mDataBinding.toolbar.tvRight.show()
            if (isDeleteMode) {
                mDataBinding.stvDel.show()
            } else {
                mDataBinding.stvDel.hide()
            }
        } else {
            mDataBinding.toolbar.tvRight.hide()
            mDataBinding.stvDel.hide()
        }

        // Relies on llTabHost having one child per fragment, which holds because both come from
        // four-item lists. The selected tab gets a visible line and the highlight colour. The
        // other tabs keep their space with the line made invisible and get grey text.
        for (i in fragments.indices) {
            val tabSelect = mDataBinding.llTabHost.getChildAt(i).findViewById<View>(R.id.sllLine)
            val tabText = mDataBinding.llTabHost.getChildAt(i).findViewById<TextView>(R.id.tv_des)
            if (i == index) {
                tabSelect.show()
                tabText.setTextColor(Color.parseColor("#FF2659FE"))
            } else {
                tabSelect.invisible()
                tabText.setTextColor(Color.parseColor("#FF999999"))
            }
        }
    }

    private fun onPageChanged(index: Int) {
        // Runs after every page change, including the one selectTab makes itself, so the tab state
        // is applied a second time with the same result.
        updateTabState(index)
    }
}
