/*
 * Holds the unread message count that MainViewModel posts to its LiveData.
 */
package com.torteren.location.repository.bean

import androidx.annotation.Keep

@Keep
data class UnReaderNumberBean(
    val num: Int?
)
