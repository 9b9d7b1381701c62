/*
 * Holds one achievement record shown as a row in the results list, with mostly nullable text
 * fields.
 */
package com.sytera.vipthree.model

data class AchievementData(
    val id: String?,
    val user_img: String?,
    val nickname: String?,
    val name: String?,
    val image: String?,
    val active_time: String?,
    val price: String?,
    val mall: String?,
    val level_type: String?,
    val type_name: String?,
    val idcard_real_name: String?,
    val mobile: String,
    val num: Int,
    val get_price: String?,
    val price_type: String?,
    var isOpenEyes:Boolean=false
)
