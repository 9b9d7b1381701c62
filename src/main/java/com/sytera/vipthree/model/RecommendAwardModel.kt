/*
 * Carries one award entry, with current and total as Ints, and wancheng as the only nullable
 * field.
 */
package com.sytera.vipthree.model

data class RecommendAwardModel(
    val icon: String,
    val current: Int,
    val progress: String,
    val reward: String,
    val time: String,
    val title: String,
    val total: Int,
    val wancheng: String?
)
