package com.sytera.vipthree.model

/**
 * Describe：借贷/信用卡里面 -->借贷部分
 */
data class ListLoanByCustomerData(
    val credit_card: TypeContent,
    val loan: TypeContent
)
