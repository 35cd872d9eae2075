/*
 * Carries a user's profile, token and membership flags, all nullable; nickname, headImgUrl, mobile
 * and openId can be changed in place.
 */
package com.torteren.location.repository.bean

import androidx.annotation.Keep

@Keep
data class LoginInfoModel(
    val valid: String?,
    val id: String?,
    var nickname: String?,
    var headImgUrl: String?,
    val token: String?,
    var mobile: String?,
    var openId: String?,
    val login_type: Int?,
    val vip_expire_time: String?,
    val is_forever_vip: Int?,
    val is_vip: Int?,
    val is_bind_wechat: Int?,
    val new_rights: Int?
)
