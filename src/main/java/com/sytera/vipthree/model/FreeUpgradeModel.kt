/*
 * Immutable holder of a title, a condition and a list of reward strings.
 */
package com.sytera.vipthree.model

data class FreeUpgradeModel(val condition: String,
                            val reward: List<String>,
                            val title: String)
