package com.torteren.location.repository.bean

import androidx.annotation.Keep

@Keep
data class CenterInfoBean(
    val id: String?,
    /**登录昵称*/
    val nickname: String?,
    /**登录头像*/
    val head_img_url: String?,
    /**手机号*/
    val mobile: String?,
    /**vip 到期时间*/
    val vip_expire_time: String?,
    /**是否永远VIP*/
    val is_forever_vip: Int?,
    /**登录方式*/
    val login_type: Int?,
    /**是否是VIP*/
    val is_vip: Int?,
    /**vip类型*/
    val vip_type: Int?,
    /**是否绑定微信*/
    val is_bind_wechat:Int?
)
