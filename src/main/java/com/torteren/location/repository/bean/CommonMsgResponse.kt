/*
 * Has the same shape as AddFriendResponse: a single nullable msg, kept from shrinking.
 */
package com.torteren.location.repository.bean

import androidx.annotation.Keep

@Keep
data class CommonMsgResponse(
    val msg: String?
)
