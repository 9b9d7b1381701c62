package com.sytera.vipthree.model

/**
 * The trailing comma after flag is allowed in Kotlin constructor parameter lists and adds no
 * property.
 */
data class GridModel (
    val id:String,
    val name:String,
    val logo:String,
    val flag: Int,

)
