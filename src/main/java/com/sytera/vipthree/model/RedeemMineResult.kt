/*
 * Wraps a nullable level, a nullable list of RedeemMineData orders, and a required Rule.
 */
package com.sytera.vipthree.model

data class RedeemMineResult(
    val level: String?,
    val order: List<RedeemMineData>?,
    val rule: Rule
)
