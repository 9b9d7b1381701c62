package com.sytera.vipthree.model

/**
 * All fields are strings, amounts included; only imcome_price may be null. ifOpenEyes defaults to
 * false when not set.
 */
data class LoanDetailsItem(
    val cdate: String,//时间
    val from_user_id: String,//邀请人
    val get_price: String,//贷款金额
    val image: String,//头像
    val imcome_price: String?,//收益金额
    val is_success: String, // 是否成功
    val l_b: String,//vip_id
    val l_c: String,//vip_name
    val l_id: String,
    val level_type: String,//vip level
    val loan_name: String,
    val mobile: String,//电话号码
    val name: String,//姓名
    val product_type: String,//产品id
    var ifOpenEyes: Boolean = false,
)
