/*
 * Immutable pairing of a uri string with a list of PointsMallModel entries.
 */
package com.sytera.vipthree.model

data class PointsMallResult(
    val uri: String,
    val list: List<PointsMallModel>
)
