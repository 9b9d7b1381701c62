package com.sytera.vipthree.model

/**
 * Here the property name itself is the key user_data, so do not rename it.
 */
data class BaseData4<T>(
    val error: Int,
    val user_data: T
)
