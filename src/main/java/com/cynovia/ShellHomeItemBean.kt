/*
 * Holds the string fields of one article entry in the home data.
 */
package com.cynovia

data class ShellHomeItemBean(
    val id:String,
    val title:String,
    val time:String,
    val cishu:String,
    val vip:String,
    val image:String
)
