/*
 * Holds a friend record with nullable integer and text fields and an optional LocationBean in
 * content.
 */
package com.torteren.location.repository.bean

import androidx.annotation.Keep

/**
 * Only isExpand is mutable; it defaults to false.
 */
@Keep
data class FriendBean(
    val id: Int?,
    val user_id: Int?,
    val friend_id: Int?,
    val is_allow: Int?,
    val remark: String?,
    val contact: String?,
    val status: Int?,
    val content: LocationBean?,
    val create_time: String?,
    var isExpand: Boolean = false
)
