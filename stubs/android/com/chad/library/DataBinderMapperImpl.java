// Stand-in for BaseRecyclerViewAdapterHelper's data-binding mapper (com.chad.library.DataBinderMapperImpl, absent from BRVAH 3.0.14),
// named by the app's mapper. No layout of that module is in this build, so it maps none (the two com.cstools
// mappers are the same empty mapper).
package com.chad.library;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
