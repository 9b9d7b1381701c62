package com.sytera.vipthree.model

/**
 * Only url is nullable, so an item may have no link while image and title are always present.
 */
data class HdpContent(
    val id: String,
    val img: String,
    val title: String,
    val type: String,
    val url: String?
)
