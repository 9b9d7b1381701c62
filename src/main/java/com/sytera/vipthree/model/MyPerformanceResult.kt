/*
 * Pairs the performance rows in list with a single summary row in total.
 */
package com.sytera.vipthree.model

data class MyPerformanceResult(
    val list: List<MyPerformanceModel>,
    val total: MyPerformanceTotal
)
