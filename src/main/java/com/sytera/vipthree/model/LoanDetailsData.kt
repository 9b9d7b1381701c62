package com.sytera.vipthree.model

/**
 * Describe：借贷 点击数据之后查询的数据
 */
data class LoanDetailsData(
    val content: String,
    val error: Int,
    val percent: Percent?,
    val price: String?,
    val lianmeng_count: String?, // 联盟总数
    val result: List<LoanDetailsItem>?,
    val user_count: String? // 可接收客户数量
)
