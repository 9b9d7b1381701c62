/*
 * Holds one row of performance figures: card count, loan amount and score for direct, partner and
 * team, all kept as strings.
 */
package com.sytera.vipthree.model

data class MyPerformanceModel(
    val desc: String,
    val direct_card_count: String,
    val direct_loan_amount: String,
    val direct_score: String,
    val partner_card_count: String,
    val partner_loan_amount: String,
    val partner_score: String,
    val team_card_count: String,
    val team_loan_amount: String,
    val team_score: String
)
