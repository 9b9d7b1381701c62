package com.sytera.vipthree.model

/**
 * 一码多码 好友类
 */
data class V2FriendModel(val create_time: String?,
                         val first_amount: String?,
                         val id: String,
                         val user_img: String?,
                         val level: String?,
                         val nickname: String?,
                         val teamachie: String?,//团队贡献
                         val personalachie: String? //个人贡献
)
