/*
 * A screen where the user enters a phone number to send a friend request. Tapping the add button
 * passes the text to the view model's doAddFriend. The Boolean from getFriendAdded decides what
 * happens next: true shows a sent toast and closes the screen, and false shows a failure toast and
 * keeps the screen open so the user can try again.
 */
package com.torteren.location.ui.friend.activity

import android.os.Bundle
import android.view.View
import com.cssq.base.util.ToastUtil
import com.torteren.location.base.BusinessBaseActivity
import com.torteren.location.databinding.ActivityAddFriendBinding
import com.torteren.location.ui.friend.viewmodel.AddFriendActivityViewModel
import unnamed.PermissionDialogHelper
import com.phonelocationfy.traces.R

/**
 *说明:好友申请页面
 */
class AddFriendActivity :
    BusinessBaseActivity<AddFriendActivityViewModel, ActivityAddFriendBinding>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_add_friend
    }

    override fun initView(savedInstanceState: Bundle?) {
        mDataBinding.toolbar.tvTitle.text = "添加好友申请"
        mDataBinding.toolbar.ivBack.setOnClickListener {
            finish()
        }

        //显示广告
        PermissionDialogHelper.showAd(mDataBinding.flAd)

        // Listeners are wired after the toolbar and ad are set up.
        initListener()
    }

    override fun initDataObserver() {
        // The observer is tied to this activity's lifecycle, so results arrive only while it is
        // active.
        mViewModel.getFriendAdded().observe(
            this,
            {
                if (it) {
                    ToastUtil.showShort("已发出好友申请")
                    finish()
                } else {
                    ToastUtil.showShort("添加好友失败")
                }
            },
        )
    }

    override fun statusBarView(): View? {
        return mDataBinding.toolbar.vStatusBar
    }

    private fun initListener() {
        mDataBinding.tvAddBtn.setOnClickListener {
            // Null input text is sent as an empty string; any check on it is left to doAddFriend.
            mViewModel.doAddFriend(mDataBinding.etPhone.text?.toString() ?: "")
        }
    }
}
