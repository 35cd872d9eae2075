// Stand-in for the maker's SDK project config (com.cssq.base.config.ProjectConfig), written from its callers.
// Callers write both `config` and `getConfig()`.
package com.cssq.base.config

object ProjectConfig {

    @JvmField
    val config = ProjectConfigBean()

    fun getConfig() = config

    /** True while feed ads are taken out of the screens (VIP or temporary VIP). */
    var removeAdFeed = false
}
