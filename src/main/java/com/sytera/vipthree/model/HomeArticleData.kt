package com.sytera.vipthree.model

/**
 * Carries just an id and an image, with neither field nullable.
 */
data class HomeArticleData(
    val id: String,
    val image: String
)
