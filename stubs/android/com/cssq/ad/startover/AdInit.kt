// Stand-in for the maker's ad SDK entry (com.cssq.ad.startover.AdInit), written from its callers. The ad service is
// not rebuilt: initialising asks for the privacy agreement until it was accepted, then reports the SDK ready and
// moves on to the main flow at once.
package com.cssq.ad.startover

import android.app.Application
import com.cssq.ad.config.AdConfig

object AdInit {

    /** The configuration given at start-up (its hot-launch screen opens on returns from the background). */
    var adConfig: AdConfig? = null
        private set

    fun initAdForSplash(application: Application, hasShowAgreement: Boolean, config: AdConfig, listener: AdInitListener) {
        adConfig = config
        if (hasShowAgreement) ready(listener) else listener.showYinSi()
    }

    /** The user accepted the privacy agreement shown through [AdInitListener.showYinSi]. */
    fun acceptedAgreementForSplash(application: Application, listener: AdInitListener) = ready(listener)

    /** Nothing is held for the splash screen, so nothing is released. */
    fun onDestroyForSplash() {}

    /** Whether the ad service put this install on its black list: it did not, unless a test says so. */
    var blackAd = false

    fun isBlackAd() = blackAd

    /** Purchases are open: the VIP checks stay in force (both forms are called). */
    val isOpenPay: Boolean
        @JvmName("openPay") get() = true

    fun isOpenPay() = isOpenPay

    private fun ready(listener: AdInitListener) {
        listener.uMengInitCallBack()
        listener.adInitCallBack()
        listener.coldLaunchSplashAfterToMain()
    }
}
