/*
 * Builds form-encoded requests for endpoints under the SIP base URL and sends each one
 * synchronously through SHttp. Each function returns the raw response text, or null when the
 * response has no body. Member calls attach is_login set to "true" and the stored shell_uid, so
 * they depend on that value having been saved earlier. Callers must run these off the main thread
 * and parse the returned JSON themselves.
 */
package com.cynovia

import com.sytera.vipthree.base.LSPUtils
import okhttp3.FormBody

/**
 * Endpoint paths are appended directly to this base, so it must carry its own trailing slash.
 */
const val SIP = com.sytera.vipthree.BuildConfig.SHELL_API
/**
 * Both banner calls hit the same endpoint and differ only in the type field, 1 here and 4 below.
 */
fun getBunner1(): String? = SHttp.post2(SIP + "index.php?g=Mapp&m=Article&a=getHdp",
        FormBody.Builder().add("type", "1").build()).body()?.string()
fun getBunner4(): String? = SHttp.post2(SIP + "index.php?g=Mapp&m=Article&a=getHdp",
        FormBody.Builder().add("type", "4").build()).body()?.string()

/**
 * Always asks for page 1 with flag 1; no paging parameter is exposed.
 */
fun getLastKArticleList(): String? = SHttp.post2(SIP + "index.php?g=Mapp&m=Article&a=getLastKArticleList",
        FormBody.Builder().add("flag", "1").add("page", "1").build())
        .body()?.string()

fun getHotVideo(): String? = SHttp.get2(SIP + "index.php?g=Mapp&m=Homepage&a=get_hot_video").body()?.string()

fun getMemberDetail(): String? {
    val body = FormBody.Builder()
            .add("is_login", "true")
            .add("id",LSPUtils["shell_uid",""])
            .build()
    return SHttp.post2(SIP + "index.php?g=Mapp&m=Member&a=get_member_detail", body).body()?.string()
}

fun login(phone:String,psw:String): String? {
    val body = FormBody.Builder()
            .add("login", phone)
            .add("password", psw)
            .build()
    return SHttp.post2(SIP + "index.php?g=Mapp&m=Member&a=login", body).body()?.string()
}

fun getLastKArticle(a_id: String): String? {
    val body = FormBody.Builder()
            .add("a_id", a_id)
            .add("id",LSPUtils["shell_uid",""])
            .add("is_login","true")
            .build()
    return SHttp.post2(SIP + "index.php?g=Mapp&m=Article&a=getLastKArticle", body).body()?.string()
}


fun getChangeInfo(): String? {
    val body = FormBody.Builder()
            .add("id",LSPUtils["shell_uid",""])
            .add("is_login","true")
            .build()
    return SHttp.post2(SIP + "index.php?g=Mapp&m=Member&a=index", body).body()?.string()
}


/**
 * Posts to the same endpoint as getChangeInfo but adds update_flag 1 and the edited fields; phone
 * is taken from the stored shell_phone, not from a parameter.
 */
fun commitInfo(username: String, nickname: String, weixin: String, address: String): String? {
    val body = FormBody.Builder()
            .add("id",LSPUtils["shell_uid",""])
            .add("is_login","true")
            .add("username",username)
            .add("phone", LSPUtils["shell_phone",""])
            .add("nickname",nickname)
            .add("weixin",weixin)
            .add("address",address)
            .add("update_flag","1")
            .build()
    return SHttp.post2(SIP + "index.php?g=Mapp&m=Member&a=index", body).body()?.string()
}
