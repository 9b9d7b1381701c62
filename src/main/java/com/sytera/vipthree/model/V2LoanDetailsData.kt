package com.sytera.vipthree.model

/**
 * 贷款详情页
 */
data class V2LoanDetailsData (val content:String ,
                              val error:Int,
                              val percent:Percent?,
                              val price:String?,
                              val lianmeng_count:String?,
                              val result:MutableList<V2LoanDetailsItem>?,
                              val user_count:String?)
