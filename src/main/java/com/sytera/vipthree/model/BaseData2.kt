/*
 * Generic response with an error code, a message that may be null, and a payload in content.
 */
package com.sytera.vipthree.model

data class BaseData2<T>(
    val error: Int,
    val msg: String?,
    val content: T
)
