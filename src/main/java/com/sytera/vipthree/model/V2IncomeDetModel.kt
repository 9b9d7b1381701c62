/*
 * One income record in which every field is nullable and none has a default.
 */
package com.sytera.vipthree.model

/**
 * 收益的实体类
 */
data class V2IncomeDetModel (val user_img:String?,
                              val level_type:String?,
                             val mall:String?,
                              val mall_type:String?,
                              val active_time:String?,
                             val gdate:String?,//时间
                             val price:String?, //金钱
                             val type:String?,

) {

    /**
     * Fills only gdate and passes null for the other seven fields.
     */
    constructor(gdate: String) :this(null,null,null,null,null,gdate,null,null)

}
