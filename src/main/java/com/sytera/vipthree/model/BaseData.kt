package com.sytera.vipthree.model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the JSON key "user_data" into data.
 */
data class BaseData<T>(
    val content: String,
    @SerializedName("user_data")
    val data: T,
    val error: Int,
)
