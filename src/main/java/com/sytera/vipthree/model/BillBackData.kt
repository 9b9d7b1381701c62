/*
 * Response with a code and msg, a BillListModel in data, and img and url that may be null.
 */
package com.sytera.vipthree.model

data class BillBackData(
    val code: Int,
    val data: BillListModel,
    val msg: String,
    val img: String?,
    val url: String?
)
