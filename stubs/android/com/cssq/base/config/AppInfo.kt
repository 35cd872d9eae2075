// Stand-in for the maker's SDK app info (com.cssq.base.config.AppInfo), written from its callers: channel and
// version from the app's settings file.
package com.cssq.base.config

object AppInfo {

    private var updatedChannel: String? = null

    /** The install channel: the settings file's, or the one last given to [updateChannel]. */
    val channel: String get() = updatedChannel ?: appConfigValue("channel")

    /** The real (attribution) channel of the install. */
    val realChannel1: Lazy<String> = lazy { appConfigValue("realChannel") }

    val versionName: String get() = appConfigValue("versionName")

    fun updateChannel(channel: String) {
        updatedChannel = channel
    }
}
