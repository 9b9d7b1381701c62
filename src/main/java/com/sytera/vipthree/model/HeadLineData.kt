package com.sytera.vipthree.model

/**
 * Holds a list of Top entries plus exactly one Video, which is never null.
 */
data class HeadLineData(
    val top_list: List<Top>,
    val video: Video
)
