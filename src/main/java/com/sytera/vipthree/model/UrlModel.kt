/*
 * Wraps a single non-null url string in an immutable data class.
 */
package com.sytera.vipthree.model

data class UrlModel(
    val url: String
)
