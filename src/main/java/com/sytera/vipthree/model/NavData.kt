/*
 * Holds three non-null strings, id, name and type, with no logic.
 */
package com.sytera.vipthree.model

data class NavData(
    val id: String,
    val name: String,
    val type: String,
)
