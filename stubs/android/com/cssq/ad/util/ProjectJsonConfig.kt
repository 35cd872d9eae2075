// Stand-in for the maker's ad SDK project settings (com.cssq.ad.util.ProjectJsonConfig): links and keys from the
// app's settings file. Callers write both `serviceLink` and `getServiceLink()` (and the same for policyLink).
package com.cssq.ad.util

import com.cssq.base.config.appConfigValue

object ProjectJsonConfig {

    val aliMobileOneClickLoginKey get() = appConfigValue("aliMobileOneClickLoginKey")

    val serviceLink: String
        @JvmName("serviceLinkValue") get() = appConfigValue("serviceLink")

    fun getServiceLink() = serviceLink

    val policyLink: String
        @JvmName("policyLinkValue") get() = appConfigValue("policyLink")

    fun getPolicyLink() = policyLink

    val memberLink get() = appConfigValue("memberLink")

    val appIcpRecordNumber get() = appConfigValue("appIcpRecordNumber")

    val sdkInfoLink get() = appConfigValue("sdkInfoLink")

    val personalInfoLink get() = appConfigValue("personalInfoLink")

    fun getAppClient() = appConfigValue("appClient")
}
