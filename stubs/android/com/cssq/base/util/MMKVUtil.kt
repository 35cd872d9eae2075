// Stand-in for the maker's SDK key-value store (com.cssq.base.util.MMKVUtil, which wraps Tencent MMKV, whose
// native library cannot load here): the values persist in the app's SharedPreferences.
package com.cssq.base.util

import android.content.Context
import com.torteren.location.App

object MMKVUtil {

    private val prefs get() = App.instance.getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    /** The value saved under [key], as the type of [default]; [default] when nothing is saved. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T {
        val saved = prefs.all[key] ?: return default
        val value = when (default) {
            is Long -> (saved as? Number)?.toLong()
            is Int -> (saved as? Number)?.toInt()
            else -> saved
        }
        return (value ?: default) as T
    }

    fun save(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun delete(key: String) {
        prefs.edit().remove(key).apply()
    }
}
