package com.torteren.location.repository.bean

import androidx.annotation.Keep

/**
 * One point of a user's track; content holds the position and its epoch-ms time.
 */
@Keep
data class TrackBean(
    val id: Int?,
    val status: Int?,
    val user_id: Int?,
    val friend_id: Int?,
    val create_time: String?,
    val content: LocationBean?
)
