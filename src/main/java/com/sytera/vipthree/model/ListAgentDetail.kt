package com.sytera.vipthree.model

/**
 * Describe：代理列表 子item
 */
data class ListAgentDetail(
    val content: String,
    val create_time: String,
    val id: String,
    val image: String,
    val title: String
)
