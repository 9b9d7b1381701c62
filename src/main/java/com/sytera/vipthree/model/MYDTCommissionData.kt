/*
 * Bundles three content lists and an integer error field; only hdp_content may be null.
 */
package com.sytera.vipthree.model

data class MYDTCommissionData(
    val c_content: List<CContent>,
    val error: Int,
    val hdp_content: List<HdpContent>?,
    val rp_content: List<MydtProData>
)
