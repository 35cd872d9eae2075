/*
 * Holds one contact record with a nullable id, phone, username and creation time string.
 */
package com.torteren.location.repository.bean

import androidx.annotation.Keep

@Keep
data class EmergencyBean(
    val id: Int?,
    val phone: String?,
    val username: String?,
    val create_time: String?
)
