/*
 * Data class pairing a PhotoConfig with a list of image strings, nickname and url.
 */
package com.sytera.vipthree.model

data class PhotoModel(
        val config: PhotoConfig,
        val images: List<String>,
        val nickname: String,
        val url: String
)
