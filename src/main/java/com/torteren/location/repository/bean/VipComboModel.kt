package com.torteren.location.repository.bean

import androidx.annotation.Keep

/**
 * A VIP plan; price is decimal text such as "30.00".
 */
@Keep
data class VipComboModel(
    val id: Int?,
    val title: String?,
    val desc: String?,
    val price: String?
)
