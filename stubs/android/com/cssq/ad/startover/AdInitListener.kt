// Stand-in for the maker's ad SDK start-up callbacks (com.cssq.ad.startover.AdInitListener).
package com.cssq.ad.startover

interface AdInitListener {
    /** Start-up is done: go on to the cold-launch splash and then the main flow. */
    fun coldLaunchSplashAfterToMain()

    /** Show the privacy agreement; acceptance comes back through AdInit.acceptedAgreementForSplash. */
    fun showYinSi()

    fun uMengInitCallBack()

    fun adInitCallBack()

    fun updateChannel(channel: String)
}
