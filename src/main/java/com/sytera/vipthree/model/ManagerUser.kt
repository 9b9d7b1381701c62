/*
 * Immutable data holder for one manager-user record; every field is a string, and only nickname
 * may be null.
 */
package com.sytera.vipthree.model

data class ManagerUser(
    val active_time: String,
    val demo_sms: String,
    val headimgurl: String,
    val id: String,
    val level_id: String,
    val level_type: String,
    val mall: String,
    val nickname: String?,
    val note: String,
    val order_id: String,
    val pay_flag: String,
    val price: String,
    val sent: String,
    val status: String,
    val test_type: String,
    val years: String
)
