/*
 * Immutable record of six non-null string fields, with money and sort kept as text.
 */
package com.sytera.vipthree.model

data class Top(
    val content: String,
    val id: String,
    val mobile: String,
    val money: String,
    val sort: String,
    val type: String
)
