package com.sytera.vipthree.model

/**
 * Every field is non-null, including url and create_time, which is kept as a string.
 */
data class HomeNotiveResult(
    val create_time: String,
    val id: String,
    val img: String,
    val name: String,
    val url: String
)
