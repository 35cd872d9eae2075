/*
 * A page of notices: a total count plus the list, and either may be null.
 */
package com.torteren.location.repository.bean

import androidx.annotation.Keep

@Keep
data class NoticeResponseBean(
    val total: Int?,
    val data: List<NoticeBean>?,
)
