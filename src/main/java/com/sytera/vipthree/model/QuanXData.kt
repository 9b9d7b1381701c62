/*
 * Groups nine non-null strings: content, url, four level values, and prices numbered two to four.
 */
package com.sytera.vipthree.model

data class QuanXData(
    val content: String,
    val level1: String,
    val level2: String,
    val level3: String,
    val level4: String,
    val price2: String,
    val price3: String,
    val price4: String,
    val url: String
)
