/*
 * Carries three nullable strings, temp_id, id and token, and any may be null.
 */
package com.sytera.vipthree.model

data class WxModel(
    val temp_id:String?,
    val id:String?,
    val token:String?
)
