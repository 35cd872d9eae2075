package com.torteren.location.event

/** 未读消息数量变化 */
class ChangeNoReadEvent(val count: Int)
