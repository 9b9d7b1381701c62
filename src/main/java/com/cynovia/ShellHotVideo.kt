/*
 * Pairs a hot video's id with its image string.
 */
package com.cynovia

data class ShellHotVideo(
    val id:String,
    val image:String
)
