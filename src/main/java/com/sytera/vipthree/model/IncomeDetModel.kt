package com.sytera.vipthree.model

//收益明细
data class IncomeDetModel(val nickname: String?, val mall_type: String, val level_type: String?,  val active_time: String, val price: Double,
                          val headimgurl: String?,val image: String?,val username: String?,val mall: String?,val loan_name: String?, val loan_type: String?,
                          val msg: String, val msg1: String, val msg2: String? ,val user_img: String?,  val get_price: Double?)
