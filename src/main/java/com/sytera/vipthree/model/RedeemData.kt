/*
 * Holds four strings, dpush, ipush, ex and si, any of which may be null.
 */
package com.sytera.vipthree.model

data class RedeemData(
    val dpush: String?,
    val ipush: String?,
    val ex: String?,
    val si: String?
)
