package com.sytera.vipthree.model

/**
 * The payload is read from the key user_data.
 */
data class BaseData4<T>(
    val error: Int,
    val user_data: T
)
