/*
 * Thin helpers that send a POST or GET on the shared LHttp client and block until the Response
 * arrives; callers own the Response and read its body.
 */
package com.cynovia

import com.sytera.vipthree.base.LHttp
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

object SHttp {
    fun post2(url: String, body: RequestBody): Response = LHttp.client
            .newCall(Request.Builder()
                    .url(url)
                    .post(body)
                    .build())
            .execute()

    fun get2(url: String): Response = LHttp.client
            .newCall(Request.Builder()
                    .url(url)
                    .build())
            .execute()

}
