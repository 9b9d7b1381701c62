/*
 * Generic response pairing an error code with a payload of type T in result.
 */
package com.sytera.vipthree.model

data class BaseData3<T>(
    val error: Int,
    val result: T
)
