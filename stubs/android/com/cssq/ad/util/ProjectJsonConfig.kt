// Stand-in for the maker's ad SDK project settings (com.cssq.ad.util.ProjectJsonConfig): links and keys from the
// app's settings file.
package com.cssq.ad.util

import com.cssq.base.config.appConfigValue

object ProjectJsonConfig {

    val aliMobileOneClickLoginKey get() = appConfigValue("aliMobileOneClickLoginKey")

    val serviceLink get() = appConfigValue("serviceLink")

    val policyLink get() = appConfigValue("policyLink")

    val memberLink get() = appConfigValue("memberLink")

    val appIcpRecordNumber get() = appConfigValue("appIcpRecordNumber")

    val sdkInfoLink get() = appConfigValue("sdkInfoLink")

    val personalInfoLink get() = appConfigValue("personalInfoLink")

    fun getAppClient() = appConfigValue("appClient")
}
