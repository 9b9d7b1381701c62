/*
 * Immutable record of five non-null string fields, compared by value as a data class.
 */
package com.sytera.vipthree.model

data class SearchData(
    val cishu: String,
    val data: String,
    val id: String,
    val time: String,
    val title: String
)
