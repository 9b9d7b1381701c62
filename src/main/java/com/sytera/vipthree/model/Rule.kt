/*
 * Groups four RedeemData values, named first, ordinary, second and third, into one immutable
 * record.
 */
package com.sytera.vipthree.model

data class Rule(
    val first: RedeemData,
    val ordinary: RedeemData,
    val second: RedeemData,
    val third: RedeemData
)
