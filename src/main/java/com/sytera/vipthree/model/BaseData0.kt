/*
 * Generic response pairing an error code and content text with a payload of type T.
 */
package com.sytera.vipthree.model

data class BaseData0<T>(
    val error: Int,
    val content: String,
    val data: T
)
