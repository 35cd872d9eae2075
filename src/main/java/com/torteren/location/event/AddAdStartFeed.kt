package com.torteren.location.event

/** 信息流广告可以展示 */
class AddAdStartFeed
