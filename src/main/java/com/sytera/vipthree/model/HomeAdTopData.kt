package com.sytera.vipthree.model

/**
 * Only img is required; title and url may be null, so an ad can be image-only.
 */
data class HomeAdTopData(
    val img: String,
    val title: String?,
    val url: String?
)
