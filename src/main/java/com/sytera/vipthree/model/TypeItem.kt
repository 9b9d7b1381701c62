/*
 * Describes one type entry with string fields and a single mutable flag.
 */
package com.sytera.vipthree.model

data class TypeItem(
    var isCheck: Boolean,
    val id: String,
    val name: String,
    val product_type: String,
    val xianshi: String
)
