package com.sytera.vipthree.model

//积分商城顶部
data class IntegralTopModel (
    val image: String,
    val integral: String,
    val category: List<CategoryModel>)
