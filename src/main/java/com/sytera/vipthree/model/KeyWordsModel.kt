package com.sytera.vipthree.model

/**
 * 搜索关键词的model类
 */
data class KeyWordsModel (val id: String, val sort: String, val type_name: String)
