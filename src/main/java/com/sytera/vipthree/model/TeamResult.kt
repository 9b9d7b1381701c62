/*
 * Wraps a TeamUser list together with content text, count_desc text and an integer error field.
 */
package com.sytera.vipthree.model

data class TeamResult(
    val content: String,
    val count_desc: String,
    val error: Int,
    val result: List<TeamUser>
)
