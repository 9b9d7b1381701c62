package com.sytera.vipthree.model

//公众号模型
data class OfficialAccountModel(
    val img: String?
)
