package com.sytera.vipthree.model

/**
 * One article of the agent must-read list.
 */
data class AgentDetailData(

    val content: String,    //正文
    val create_time: String,
    val id: String,
    val image: String,
    val title: String
)
