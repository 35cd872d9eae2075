package com.torteren.location.event

/** 刷新定位页的亲友列表 */
class RefreshHomeFriend
