/*
 * Holds an optional AchievementData list with nullable total and level, while sum is never null.
 */
package com.sytera.vipthree.model

data class V2AchieveModel(val list: List<AchievementData>?, val total: String?, val level: String?, val sum: String)
