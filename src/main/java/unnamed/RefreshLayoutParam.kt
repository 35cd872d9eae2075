package unnamed

/** The parameter of SmartRefreshLayout's refresh and load-more listeners. */
typealias RefreshLayoutParam = com.scwang.smart.refresh.layout.api.RefreshLayout
