package com.sytera.vipthree.widget.addspop

/**
 * One region of the area() reply: its id (the parent_id of the next level down) and its name.
 */
data class AddressItem(
    val id: String,
    val name: String
)
