/*
 * Data class of seven non-null strings; num and create_time stay unparsed text.
 */
package com.sytera.vipthree.model

data class PointsDetailsModel(
        val content: String,
        val create_time: String,
        val num: String,
        val phone: String,
        val type: String,
        val status: String,
        val icon: String
)
