/*
 * Immutable data class holding one order's fields as strings; only express_num may be null.
 */
package com.sytera.vipthree.model

data class OrderListModel(
        val commodity_image: String,
        val commodity_name: String,
        val create_time: String,
        val express_num: String?,
        val integral: String,
        val order_id: String,
        val id: String,
        val status: String
)
