/*
 * Immutable pair of two strings, randstr and ticket, compared by value.
 */
package com.sytera.vipthree.model

data class TxVerifyData(
    val randstr: String,
    val ticket: String
)
