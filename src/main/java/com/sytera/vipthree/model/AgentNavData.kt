/*
 * Response holding an error code and a list of NavData entries.
 */
package com.sytera.vipthree.model

data class AgentNavData(
    val error: Int,
    val list: List<NavData>
)
