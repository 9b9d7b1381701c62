/*
 * Wraps one shared OkHttp client in authenticated GET and POST helpers, plus an unauthenticated
 * download call. Relative paths get the IpUtils.ip prefix through buildUrl. Every call uses the
 * blocking execute(), so the caller's thread waits for the response. The JSON helpers read the
 * body, send the user to login when the server reports error 110, and otherwise parse it with
 * LJson.gson. Any failure makes them return null instead of throwing.
 */
package com.sytera.vipthree.base

import android.content.Context
import android.net.ConnectivityManager
import com.sytera.vipthree.App
import com.sytera.vipthree.ui.LoginActivity
import com.sytera.vipthree.utils.IpUtils
import com.google.gson.reflect.TypeToken
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.net.Proxy
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

object LHttp {
    /**
     * Built on first use, so App.newCacheDir must be ready by then. It has a 10 MB disk cache
     * (1024 * 1024 * 10 = 10,485,760 bytes), 30 s connect and read timeouts, and no proxy, which
     * bypasses any system proxy.
     */
    val client: OkHttpClient by lazy {
        val cacheDir = App.newCacheDir
        OkHttpClient.Builder()
            .cache(Cache(cacheDir, 1024 * 1024 * 10))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val response = chain.proceed(chain.request())
                // The interceptor logs the URL, status and body of each response, then passes the
                // response on unchanged.
                val code = response.code()
                try {
                    val bs = response.body()?.source()
                    // Buffers the whole body in memory. The body is then read from a clone of the
                    // buffer, so logging does not use up the body the caller reads later.
                    bs?.request(Long.MAX_VALUE) // Buffer the entire body.
                    println("------------------------------")
                    println("net--请求地址-->" + response.request().url())
                    println("net--返回结果-->" + code + ",$" + (bs?.buffer()?.clone()?.readString(Charset.defaultCharset())))
                    println("------------------------------")
                } catch (e: Exception) {
                }
                response
            }.proxy(Proxy.NO_PROXY)
            .build()
    }

    /**
     * 检查网络
     */
    private fun isNetworkConnected(context: Context?): Boolean {
        // A null context or no active network both give false.
        if (context != null) {
            val mConnectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mNetworkInfo = mConnectivityManager.activeNetworkInfo
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable
            }
        }
        return false
    }

    /**
     * Adds the stored token and user_id as headers on each call.
     */
    fun get(url: String): Response {
        return client.newCall(
            Request.Builder()
                .addHeader("token", LSPUtils.get("token"))
                .addHeader("id", LSPUtils.get("user_id"))
                .url(buildUrl(url))
                .build()
        ).execute()
    }

    /**
     * Builds the same authenticated GET as get. Any cache use comes from the client's shared
     * Cache.
     */
    fun getCache(url: String): Response {
        return client.newCall(
                Request.Builder()
                        .addHeader("token", LSPUtils.get("token"))
                        .addHeader("id", LSPUtils.get("user_id"))
                        .url(buildUrl(url))
                        .build()
        ).execute()
    }

    fun buildUrl(url: String): String {
        return if (url.startsWith("http://") || url.startsWith("https://")) url else IpUtils.ip + url
    }

    fun post(url: String, body: RequestBody): Response {
        return client.newCall(
            Request.Builder()
                .addHeader("token", LSPUtils.get("token"))
                .addHeader("id", LSPUtils.get("user_id"))
                .url(buildUrl(url))
                .post(body)
                .build()
        ).execute()
    }

    /**
     * Unlike get and post, this sends no token or id headers.
     */
    fun down(url: String): Response {
        return client.newCall(
            Request.Builder()
                .url(buildUrl(url))
                .build()
        ).execute()
    }


    /**
     * Inlined and reified, so TypeToken<T> keeps the real generic type, for example List<Item>.
     */
    inline fun <reified T> getJson(url: String): T? {
        var json:T?
        try {
            val bodyStr = get(buildUrl(url)).body()!!.string()
            val jsonObject = JSONObject(bodyStr)
            // optInt gives 0 when "error" is missing, so only an explicit 110 logs the user out.
            // That branch shows the server's "content" text, clears the saved token, and opens
            // LoginActivity from the current activity.
            if (jsonObject.optInt("error") == 110) {
                LToast.show(jsonObject.optString("content"))
                LSPUtils.clear("token")
                LoginActivity.start(LAppManager.nowActivity)
                json = null
            } else {
                json = LJson.gson.fromJson(bodyStr, object : TypeToken<T>() {}.type)
            }
        } catch (e: Exception) {
            // Network errors, a non-JSON body and Gson failures all end here as null. Callers
            // cannot tell these apart from a logout.
            json = null
        }

        return json

    }

    /**
     * Same flow as getJson, but the request goes through getCache.
     */
    inline fun <reified T> getCacheJson(url: String): T? {
        var json:T?
        try {
            val bodyStr = getCache(buildUrl(url)).body()!!.string()
            val jsonObject = JSONObject(bodyStr)
            if (jsonObject.optInt("error") == 110) {
                LToast.show(jsonObject.optString("content"))
                LSPUtils.clear("token")
                LoginActivity.start(LAppManager.nowActivity)
                json = null
            } else {
                json = LJson.gson.fromJson(bodyStr, object : TypeToken<T>() {}.type)
            }
        } catch (e: Exception) {
            json = null
        }

        return json

    }

    /**
     * Same flow as getJson, but for a POST. The body is sent once, as given.
     */
    inline fun <reified T> postJson(url: String, body: RequestBody): T? {
        var json:T?
        try {
            val bodyStr = post(buildUrl(url), body).body()!!.string()
            val jsonObject = JSONObject(bodyStr)
            if (jsonObject.optInt("error") == 110) {
                LToast.show(jsonObject.optString("content"))
                LSPUtils.clear("token")
                LoginActivity.start(LAppManager.nowActivity)
                json = null
            } else {
                json = LJson.gson.fromJson(bodyStr, object : TypeToken<T>() {}.type)
            }
        } catch (e: Exception) {
            json = null
        }

        return json

    }
}
