package com.torteren.location.event

/** 信息流广告需要移除（会员或体验会员） */
class RemoveAdStartFeed
