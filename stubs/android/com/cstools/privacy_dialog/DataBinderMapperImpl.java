// Stand-in for the data-binding mapper of the maker's privacy-dialog module com.cstools.privacy_dialog,
// named by the app's mapper. No layout of that module is in this build, so it maps none.
package com.cstools.privacy_dialog;

public class DataBinderMapperImpl extends com.chad.library.DataBinderMapperImpl {
}
