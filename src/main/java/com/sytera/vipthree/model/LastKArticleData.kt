/*
 * Plain data holder for one article record with five string fields.
 */
package com.sytera.vipthree.model

data class LastKArticleData(
    val cishu: String,
    val data: String,
    val id: String,
    val time: String,
    val title: String
)
