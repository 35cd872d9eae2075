package com.torteren.location.event

/** 支付宝支付结果，type 1 表示成功 */
class ZFBResultEvent(val type: Int)
