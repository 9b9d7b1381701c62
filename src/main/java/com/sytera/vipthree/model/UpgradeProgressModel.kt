/*
 * Same shape as TotalAwardModel without reward: integer counts plus icon, title and progress text.
 */
package com.sytera.vipthree.model

data class UpgradeProgressModel(
    val current: Int,
    val icon: String,
    val progress: String,
    val title: String,
    val total: Int,
)
