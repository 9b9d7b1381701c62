package com.sytera.vipthree.model

//管理员列表
data class ManagerResult(
    val content: String,
    val count_desc: String,
    val error: Int,
    val result: List<ManagerUser>
)
