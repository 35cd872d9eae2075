/*
 * Wraps a nullable total count and a nullable list of FriendBean entries.
 */
package com.torteren.location.repository.bean

import androidx.annotation.Keep

@Keep
data class FriendResponseBean(
    val total: Int?,
    val data: List<FriendBean>?
)
