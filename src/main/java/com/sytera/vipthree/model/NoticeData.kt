/*
 * Six-string record like NewMouthData, except that image may be null rather than vip.
 */
package com.sytera.vipthree.model

data class NoticeData(
    val cishu: String,
    val id: String,
    val image: String?,
    val time: String,
    val title: String,
    val vip: String,
)
