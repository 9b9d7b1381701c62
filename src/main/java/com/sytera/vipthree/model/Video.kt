/*
 * Pairs a video's id with its title, both kept as strings.
 */
package com.sytera.vipthree.model

data class Video(
    val id:String,
    val title:String
)
