// Stand-in part of the maker's SDK config (com.cssq.base.config): the SDK reads the app's settings from a file it
// ships; here that file is src/main/assets/app_config.json, served to ProjectConfig, AppInfo and ProjectJsonConfig.
@file:JvmName("AppConfigJson")

package com.cssq.base.config

import com.torteren.location.App
import org.json.JSONObject

private val settings by lazy {
    JSONObject(App.instance.assets.open("app_config.json").bufferedReader().use { it.readText() })
}

/** The string under [key] in app_config.json ("" when absent). */
fun appConfigValue(key: String): String = settings.optString(key, "")
