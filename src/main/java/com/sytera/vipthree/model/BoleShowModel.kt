/*
 * Immutable holder of three non-null strings: show, tab1 and tab2.
 */
package com.sytera.vipthree.model

data class BoleShowModel(val show: String,
                         val tab1: String,
                         val tab2: String)
