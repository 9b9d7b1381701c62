/*
 * Generic response whose data is read from the JSON key user_data, alongside a token that may be
 * null.
 */
package com.sytera.vipthree.model

import com.google.gson.annotations.SerializedName

data class BaseData7<T>(
    val error: Int,
    val content: String,
    val token: String?,
    @SerializedName("user_data")
    val data: T
)
