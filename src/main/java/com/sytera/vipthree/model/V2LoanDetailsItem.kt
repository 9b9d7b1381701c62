/*
 * One loan detail row, the element type of V2LoanDetailsData's result list; every value except
 * type_des is a nullable string.
 */
package com.sytera.vipthree.model

/**
 * ifOpenEyes is the only var and defaults to false, so it can be toggled in place; it still counts
 * in equals and hashCode.
 */
data class V2LoanDetailsItem (  val active_time:String?,
                                val cdate:String?,//	创建时间
                                val from_user_id:String?,
                                val get_price:String?,//收益
                                val image:String?,//头像
                                val imcome_price:String?,//贷款总额
                                val is_success:String?,
                                val l_b:String?,
                                val level_type:String?,
                                val loan_name:String?,
                                val mobile:String?,
                                val name:String?,
                                val product_type:String?,
                                val type_des:String,
                                val type:String?,
                                var ifOpenEyes:Boolean = false)
