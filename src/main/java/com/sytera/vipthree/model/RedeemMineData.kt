/*
 * One order entry in RedeemMineResult, with seven non-null string fields, including price and
 * status.
 */
package com.sytera.vipthree.model

data class RedeemMineData(
    val image: String,
    val create_time: String,
    val note: String,
    val price: String,
    val product_name: String,
    val status: String,
    val user_phone: String
)
