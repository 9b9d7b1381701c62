/*
 * Holds one logistics entry as a status text paired with a time string.
 */
package com.sytera.vipthree.model

data class LogisticsModel(val status: String, val time: String)
