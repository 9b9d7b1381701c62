/*
 * Record of six strings where only vip may be null, with no logic.
 */
package com.sytera.vipthree.model

data class NewMouthData(
    val cishu: String,
    val id: String,
    val image: String,
    val time: String,
    val title: String,
    val vip: String?
)
