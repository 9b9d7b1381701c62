/*
 * Holds the mutable list of GridModel items that BillBackData carries in its data field.
 */
package com.sytera.vipthree.model

data class BillListModel(
    val list: MutableList<GridModel>
)
