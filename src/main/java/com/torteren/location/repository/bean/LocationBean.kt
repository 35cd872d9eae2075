/*
 * The coordinates lng and lat are non-null Doubles, while create_time is a nullable Long.
 */
package com.torteren.location.repository.bean

import androidx.annotation.Keep

@Keep
data class LocationBean(
    val address: String?,
    val lng: Double,
    val lat: Double,
    val create_time: Long?
)
