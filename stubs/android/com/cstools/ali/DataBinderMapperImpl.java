// Stand-in for the data-binding mapper of the maker's one-click-login module com.cstools.ali,
// named by the app's mapper. No layout of that module is in this build, so it maps none.
package com.cstools.ali;

public class DataBinderMapperImpl extends com.chad.library.DataBinderMapperImpl {
}
