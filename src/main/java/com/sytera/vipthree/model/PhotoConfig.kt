/*
 * Immutable data class of integer sizes and x/y positions, nested in PhotoModel as config.
 */
package com.sytera.vipthree.model

data class PhotoConfig(
        val width: Int,
        val height: Int,
        val name_x: Int,
        val name_y: Int,
        val qr_size: Int,
        val qr_x: Int,
        val qr_y: Int
)
