/*
 * Holds one withdrawal record: bank, name, price, status, time and account fields.
 */
package com.sytera.vipthree.model

/**
 * All fields are non-null Strings except weixin, which is typed Any and so can hold any non-null
 * value.
 */
data class WithdrawalsRecordModel(
    val bank_name: String,
    val bank_num: String,
    val content: String,
    val flag: String,
    val from_where: String,
    val hsuid: String,
    val id: String,
    val idcard: String,
    val name: String,
    val orid: String,
    val price: String,
    val status: String,
    val tel: String,
    val time: String,
    val tx_account: String,
    val tx_function: String,
    val tx_type: String,
    val type: String,
    val uid: String,
    val weixin: Any,
    val zfb: String,
    val zfb_name: String
)
