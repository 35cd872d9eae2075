// Stand-in for the maker's ad SDK hook that asks the app for its user id (com.cssq.ad.config.AdCfgInject).
package com.cssq.ad.config

import android.content.Context

interface AdCfgInject {
    fun getUserId(ctx: Context): String
}
