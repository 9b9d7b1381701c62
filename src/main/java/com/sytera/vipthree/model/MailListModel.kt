package com.sytera.vipthree.model

//合伙人列表 model
data class MailListModel(
    val id: String,
    val is_new: String,
    val jindu: String,
    val member: String,
    val level_name: String?,
    val phone: String?,
    val time: String,
    val totalprice: String,
    val tuiguang_num: String,
    val user_img: String,
    val nickname: String,
    val weixin: String,
    val wx_info: String,
    val wx_qrcode: String?,
    val update: String,
    val yj: String,
    val zhituifangkuan: String?
)
