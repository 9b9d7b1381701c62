/*
 * Holds setting strings, where only nickname is nullable and the other four must be non-null.
 */
package com.sytera.vipthree.model

data class SettingModel(
    val nickname: String?,
    val phone: String,
    val show_phone: String,
    val wx_status: String,
    val wx_str: String
)
