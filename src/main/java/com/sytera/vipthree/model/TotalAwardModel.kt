/*
 * Immutable holder pairing integer current and total counts with icon, title, progress and reward
 * text.
 */
package com.sytera.vipthree.model

data class TotalAwardModel(
    val current: Int,
    val icon: String,
    val progress: String,
    val reward: String,
    val title: String,
    val total: Int,
)
