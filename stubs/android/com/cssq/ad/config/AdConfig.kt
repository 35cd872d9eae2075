// Stand-in for the maker's ad SDK configuration (com.cssq.ad.config.AdConfig), as SplashActivity builds it.
package com.cssq.ad.config

import android.app.Activity

class AdConfig(
    val channel: String,
    val realChannel: String?,
    val versionName: String,
    val cfgInject: AdCfgInject,
    /** Opened when the app returns from the background. */
    val hotLaunchActivity: Class<out Activity>,
    /** The cold-launch screen. */
    val splashActivity: Class<out Activity>,
)
