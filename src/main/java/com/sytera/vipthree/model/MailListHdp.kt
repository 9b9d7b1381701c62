/*
 * Holds one entry's id, img, title, type and url, all as non-null strings.
 */
package com.sytera.vipthree.model

data class MailListHdp(
    val id: String,
    val img: String,
    val title: String,
    val type: String,
    val url: String
)
