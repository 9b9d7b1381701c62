package com.sytera.vipthree.model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the JSON key "user_data" into data, so renaming data alone is safe.
 */
data class BaseData<T>(
    val content: String,
    @SerializedName("user_data")
    val data: T,
    val error: Int,
)
