/*
 * Data class of five strings; integral and price are text, not numbers.
 */
package com.sytera.vipthree.model

data class PointsMallModel(
        val id: String,
        val integral: String,
        val name: String,
        val price: String,
        val show_img: String
)
