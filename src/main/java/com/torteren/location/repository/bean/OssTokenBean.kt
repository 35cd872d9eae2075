/*
 * Temporary access credentials with an endpoint, cname and expiration; every field defaults to
 * null, so absent values stay null.
 */
package com.torteren.location.repository.bean

import androidx.annotation.Keep

@Keep
data class OssTokenBean(
    val accessKeyId: String? = null,
    val accessKeySecret: String? = null,
    val cname: String? = null,
    val endpoint: String? = null,
    val expiration: String? = null,
    val securityToken: String? = null,
)
