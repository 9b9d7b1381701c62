/*
 * Immutable holder for nine info fields, all declared as non-null strings, unlike ManagerUser's
 * nullable nickname.
 */
package com.sytera.vipthree.model

data class MyInfoResult(
    val address: String,
    val gd_price: String,
    val l_name: String,
    val loan_price: String,
    val nickname: String,
    val phone: String,
    val username: String,
    val weixin: String,
    val wx_qrcode: String
)
