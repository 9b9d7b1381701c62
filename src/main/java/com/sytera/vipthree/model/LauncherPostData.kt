/*
 * Holds one launcher post record; every field, including width and height, stays a string.
 */
package com.sytera.vipthree.model

data class LauncherPostData(
    val create_time: String,
    val height: String,
    val id: String,
    val img: String,
    val name: String,
    val url: String,
    val width: String
)
