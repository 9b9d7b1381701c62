package com.sytera.vipthree.model

/**
 * 会员详情: the data of get_member_detail. The non-null fields are always sent by the server.
 */
data class MemberDetData(
    val user_img: String?,
    val nickname: String?,
    val level_num: String?,
    val level_name: String?,
    val l_name: String?,
    val l_phone: String?,
    val dailiflag: String?,
    val progress: String?,
    val total_price: String,
    val total_wt_money: String,
    val total_yt_money: String,
    val idcard: String?,
    val idcard_real_name: String?,
    val zfb: String?,
    val zfb_name: String?,
    val weixin: String,
    val loan_price: String?,
    val gd_price: String?,
    val partner_price: String?,
    val left_money: String?,
    val wt_money: String?,
    val yt_money: String?,
    val loan_wt_money: String?,
    val loan_yt_money: String?,
    val gd_wt_money: String?,
    val gd_yt_money: String?,
    val partner_wt_money: String?,
    val partner_yt_money: String?,
    val gongmall: String?,
    val gongmall_url: String,
    val cash_tips: String?,
    val cash_info: String?
)
