/*
 * Holds amount, image, name and rank, all stored as non-null strings.
 */
package com.sytera.vipthree.model

data class Result(
    val amount: String,
    val image: String,
    val name: String,
    val rank: String
)
