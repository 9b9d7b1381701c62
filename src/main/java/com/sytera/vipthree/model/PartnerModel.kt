/*
 * Immutable data class grouping three non-null strings: condition, reward and title.
 */
package com.sytera.vipthree.model

data class PartnerModel(
        val condition: String,
        val reward: String,
        val title: String
)
