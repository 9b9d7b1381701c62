/*
 * Groups TypeItem entries into two separate lists, online and downline.
 */
package com.sytera.vipthree.model

data class TypeContent(
    val downline: List<TypeItem>,
    val online: List<TypeItem>
)
