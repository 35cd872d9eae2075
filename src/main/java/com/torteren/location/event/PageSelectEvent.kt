package com.torteren.location.event

/** 首页切换到第 page 个 Tab */
class PageSelectEvent(val page: Int)
