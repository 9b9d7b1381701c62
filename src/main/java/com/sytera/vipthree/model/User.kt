/*
 * Immutable record of three non-null strings: image, name and price.
 */
package com.sytera.vipthree.model

data class User(val image: String, val name: String, val price: String)
