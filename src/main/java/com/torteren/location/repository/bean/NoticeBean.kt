/*
 * One notice with sender, receiver, text, title, type, status, agreement flag and creation time,
 * all nullable.
 */
package com.torteren.location.repository.bean

import androidx.annotation.Keep

@Keep
data class NoticeBean(
    val id: Int?,
    val recv_id: Int?,
    val from_id: Int?,
    val msg: String?,
    val type: Int?,
    val status: Int?,
    val is_agree: Int?,
    val title: String?,
    val create_time: String?
)
