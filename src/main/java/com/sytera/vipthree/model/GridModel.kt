package com.sytera.vipthree.model

/**
 * One item of the bank list; flag 0 puts it in the paged grids, any other flag in the bill grid.
 */
data class GridModel (
    val id:String,
    val name:String,
    val logo:String,
    val flag: Int,

)
