/*
 * Pairs an error code with a list of agent details.
 */
package com.sytera.vipthree.model

data class AgentDetail(
    val error: Int,
    val list: ListAgentDetail
)
