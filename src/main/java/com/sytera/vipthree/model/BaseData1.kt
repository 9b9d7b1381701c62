/*
 * Generic response pairing an error code with a payload of type T in list.
 */
package com.sytera.vipthree.model

data class BaseData1<T>(
    val error: Int,
    val list: T
)
