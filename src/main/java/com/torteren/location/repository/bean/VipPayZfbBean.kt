package com.torteren.location.repository.bean

import androidx.annotation.Keep

/**
 * applyPayStr is the Alipay order string handed to PayTask.payV2.
 */
@Keep
data class VipPayZfbBean(
    val applyPayStr: String?
)
