/*
 * Groups two nullable integer fields with a nullable list of EmergencyBean entries.
 */
package com.torteren.location.repository.bean

import androidx.annotation.Keep

@Keep
data class EmergencyResponseBean(
    val is_send: Int?,
    val today_send: Int?,
    val list: List<EmergencyBean>?
)
