// Stand-in for the AMap privacy-compliance switches (com.amap.api.maps.MapsInitializer): keeps what the app reported.
package com.amap.api.maps

import android.content.Context

object MapsInitializer {

    /** The app's privacy policy mentions the map SDK. */
    var privacyContained = false
        private set

    /** The privacy policy was shown to the user. */
    var privacyShown = false
        private set

    /** The user agreed to the privacy policy. */
    var privacyAgreed = false
        private set

    fun updatePrivacyShow(context: Context, isContains: Boolean, isShow: Boolean) {
        privacyContained = isContains
        privacyShown = isShow
    }

    fun updatePrivacyAgree(context: Context, isAgree: Boolean) {
        privacyAgreed = isAgree
    }
}
