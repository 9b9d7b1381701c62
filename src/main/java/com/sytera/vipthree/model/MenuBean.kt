/*
 * Holds one menu item: an Int res and its name.
 */
package com.sytera.vipthree.model

data class MenuBean(
    val res: Int, val name: String
)
