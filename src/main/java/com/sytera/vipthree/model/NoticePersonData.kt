/*
 * Five non-null strings: content, date, datetime, id and to_user, with no behavior.
 */
package com.sytera.vipthree.model

data class NoticePersonData(
    val content: String,
    val date: String,
    val datetime: String,
    val id: String,
    val to_user: String
)
