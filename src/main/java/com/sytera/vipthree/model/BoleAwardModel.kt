/*
 * Immutable holder for one award entry; every field, money and both counts included, is a non-null
 * String, so callers parse numbers themselves.
 */
package com.sytera.vipthree.model

data class BoleAwardModel(val id: String,
                          val money: String,
                          val phone: String,
                          val success_xns_num: String,
                          val time: String,
                          val user_img: String,
                          val username: String,
                          val xns_num: String)
