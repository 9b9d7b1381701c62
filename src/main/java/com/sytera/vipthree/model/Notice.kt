/*
 * Minimal record pairing an id with a title, both non-null strings.
 */
package com.sytera.vipthree.model

data class Notice(
    val id: String,
    val title: String,
)
