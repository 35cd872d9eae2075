/*
 * Membership status on its own: the vip and lifetime-vip flags plus the expiry time as text.
 */
package com.torteren.location.repository.bean

import androidx.annotation.Keep

@Keep
data class MemberInfo(
    val is_vip: Int?,
    val is_forever_vip: Int?,
    val vip_expire_time: String?,
)
