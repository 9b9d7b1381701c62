/*
 * Describes one team member as strings, where level_name and weixin are the only nullable fields.
 */
package com.sytera.vipthree.model

data class TeamUser(
    val id: String,
    val level_name: String?,
    val price: String,
    val time: String,
    val totalprice: String,
    val user_img: String,
    val username: String,
    val weixin: String?
)
