// Stand-in for the maker's SDK base fragment (com.cssq.base.base.BaseLazyFragment), written from its callers:
// binds the layout, makes the view model, runs the screen hooks, registers with EventBus, and loads lazily on
// the first resume while visible.
package com.cssq.base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import org.greenrobot.eventbus.EventBus

abstract class BaseLazyFragment<VM : BaseViewModel<*>, DB : ViewDataBinding> : Fragment() {

    lateinit var mDataBinding: DB
    lateinit var mViewModel: VM
    private var shown = false
    private var loadedOnce = false

    abstract fun getLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initDataObserver()

    /** Runs once, on the first resume while the fragment is visible. */
    abstract fun lazyLoadData()
    open fun loadData() {}

    /** True registers this fragment with EventBus while its view exists. */
    open fun regEvent() = false

    /** True between resume and pause while not hidden. */
    fun isFragmentVisible() = shown

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mDataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        return mDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(this)[viewModelClass<VM>(javaClass)]
        if (regEvent()) EventBus.getDefault().register(this)
        initView(savedInstanceState)
        initDataObserver()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        shown = !isHidden
        if (shown && !loadedOnce) {
            loadedOnce = true
            lazyLoadData()
        }
    }

    override fun onPause() {
        super.onPause()
        shown = false
    }

    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
