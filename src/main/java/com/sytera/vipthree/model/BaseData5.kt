/*
 * Generic response with an error code, a count_desc string and a payload in result.
 */
package com.sytera.vipthree.model

data class BaseData5<T>(
    val error: Int,
    val count_desc: String,
    val result: T
)
