/*
 * Immutable pair of a non-null id and name.
 */
package com.sytera.vipthree.model

data class CategoryModel(val id: String,
                         val name: String)
