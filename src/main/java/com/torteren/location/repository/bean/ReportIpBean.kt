/*
 * Groups a business id with an IP address and its city, all optional and null by default.
 */
package com.torteren.location.repository.bean

import androidx.annotation.Keep

@Keep
data class ReportIpBean(
    val businessId: String?=null,
    val ip: String?=null,
    val ipCity: String?=null,
)
