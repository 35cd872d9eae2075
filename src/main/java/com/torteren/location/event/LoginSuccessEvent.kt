package com.torteren.location.event

/** 登录信息已保存 */
class LoginSuccessEvent(val type: Int)
