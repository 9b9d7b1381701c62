/*
 * Summary row with the same fields as a performance row; only direct_card_count is nullable here,
 * so readers must handle its absence.
 */
package com.sytera.vipthree.model

data class MyPerformanceTotal(
    val desc: String,
    val direct_card_count: String?,
    val direct_loan_amount: String,
    val direct_score: String,
    val partner_card_count: String,
    val partner_loan_amount: String,
    val partner_score: String,
    val team_card_count: String,
    val team_loan_amount: String,
    val team_score: String
)
