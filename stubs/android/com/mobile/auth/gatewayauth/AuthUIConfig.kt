// Stand-in for the one-click sign-in page settings (com.mobile.auth.gatewayauth.AuthUIConfig and its Builder),
// with the setters MainActivity calls. The sign-in service is not rebuilt, so the settings are only kept.
package com.mobile.auth.gatewayauth

/**
 * Keeps each builder setter's value in a map keyed by that setter's name, and create() copies the
 * map into an AuthUIConfig. Unlike the real sign-in SDK, no sign-in page is drawn from these
 * settings, and the sign-in helper here only stores the config.
 */
class AuthUIConfig private constructor(val settings: Map<String, Any>) {

    class Builder {
        private val settings = LinkedHashMap<String, Any>()

        private fun set(name: String, value: Any) = apply { settings[name] = value }

        fun setAppPrivacyOne(name: String, url: String) = set("appPrivacyOne", name to url)
        fun setAppPrivacyTwo(name: String, url: String) = set("appPrivacyTwo", name to url)
        fun setUncheckedImgPath(path: String) = set("uncheckedImgPath", path)
        fun setCheckedImgPath(path: String) = set("checkedImgPath", path)
        fun setPrivacyOffsetY(offsetY: Int) = set("privacyOffsetY", offsetY)
        fun setPageBackgroundPath(path: String) = set("pageBackgroundPath", path)
        fun setNavHidden(hidden: Boolean) = set("navHidden", hidden)
        fun setLogoHidden(hidden: Boolean) = set("logoHidden", hidden)
        fun setLogoImgPath(path: String) = set("logoImgPath", path)
        fun setLogoWidth(width: Int) = set("logoWidth", width)
        fun setLogoHeight(height: Int) = set("logoHeight", height)
        fun setSloganHidden(hidden: Boolean) = set("sloganHidden", hidden)
        fun setSwitchAccHidden(hidden: Boolean) = set("switchAccHidden", hidden)
        fun setSwitchOffsetY(offsetY: Int) = set("switchOffsetY", offsetY)
        fun setPrivacyState(checked: Boolean) = set("privacyState", checked)
        fun setCheckboxHidden(hidden: Boolean) = set("checkboxHidden", hidden)
        fun setCheckBoxHeight(height: Int) = set("checkBoxHeight", height)
        fun setCheckBoxWidth(width: Int) = set("checkBoxWidth", width)
        fun setLogBtnWidth(width: Int) = set("logBtnWidth", width)
        fun setLogBtnHeight(height: Int) = set("logBtnHeight", height)
        fun setLogBtnOffsetY(offsetY: Int) = set("logBtnOffsetY", offsetY)
        fun setLogBtnBackgroundPath(path: String) = set("logBtnBackgroundPath", path)
        fun setLightColor(light: Boolean) = set("lightColor", light)
        fun setStatusBarColor(color: Int) = set("statusBarColor", color)
        fun setStatusBarUIFlag(flag: Int) = set("statusBarUIFlag", flag)
        fun setWebNavTextSize(size: Int) = set("webNavTextSize", size)
        fun setNumberSize(size: Int) = set("numberSize", size)
        fun setNumberColor(color: Int) = set("numberColor", color)
        fun setNumFieldOffsetY(offsetY: Int) = set("numFieldOffsetY", offsetY)
        fun setVendorPrivacyPrefix(prefix: String) = set("vendorPrivacyPrefix", prefix)
        fun setVendorPrivacySuffix(suffix: String) = set("vendorPrivacySuffix", suffix)

        fun create() = AuthUIConfig(settings.toMap())
    }
}
