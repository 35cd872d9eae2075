// Stand-in for the maker's ad SDK start-up task kinds (com.cssq.ad.taskchain.TaskType).
package com.cssq.ad.taskchain

enum class TaskType {
    /** The privacy agreement, run by the app. */
    PRIVACY,

    /** The app's own tasks. */
    CUSTOM_1,
    CUSTOM_2,
    CUSTOM_3,

    /** An interstitial ad, run by the ad SDK. */
    INTERSTITIAL_1,
}
