package com.sytera.vipthree.model

/**
 * The snake_case name create_time is kept as written, so it must not be renamed to camelCase if it
 * is matched by name.
 */
data class AgentDetailData(

    val content: String,    //正文
    val create_time: String,
    val id: String,
    val image: String,
    val title: String
)
