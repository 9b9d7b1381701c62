/*
 * Immutable data class carrying two non-null Double values, card_percent and loan_percent.
 */
package com.sytera.vipthree.model

data class Percent(
        val card_percent: Double,
        val loan_percent: Double

)
