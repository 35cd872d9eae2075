package com.torteren.location.event

/** 微信授权结果：code 为授权码，type 1 表示登录 */
class WeChatAuthEvent(val code: String, val type: Int)
