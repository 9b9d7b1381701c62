/*
 * Holds a count and product type as strings; only name may be null.
 */
package com.sytera.vipthree.model

data class CContent(val count: String,
                    val product_type: String,
                    val name:String?)
