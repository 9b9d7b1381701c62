/*
 * Holds one post's text, a list of image strings, and its date split into day, month and time
 * strings.
 */
package com.sytera.vipthree.model

data class FriendCircleData(
    val content: String,
    val day: String,
    val down_num: String,
    val id: String,
    val images: List<String>,
    val month: String,
    val time: String
)
