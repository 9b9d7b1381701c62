package com.sytera.vipthree.model

//合伙人列表 response
data class MailListResult(
    val content: String,
    val count_desc: String,
    val count_partner: String,
    val error: Int,
    val hdp: MailListHdp,
    val result: List<MailListModel>
)
