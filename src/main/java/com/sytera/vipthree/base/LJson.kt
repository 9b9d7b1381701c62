/*
 * Holds one Gson with default settings, built lazily and used for all JSON conversion in the app,
 * including LHttp's parsing.
 */
package com.sytera.vipthree.base

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

object LJson {
    val gson: Gson by lazy {
        GsonBuilder().create()
    }

    fun <T> toJson(t: T): String {
        return gson.toJson(t)
    }

    /**
     * The reified TypeToken keeps generic arguments, so fromJson<List<Item>> works.
     */
    inline fun <reified T> fromJson(json: String): T = gson.fromJson(json, object : TypeToken<T>(){}.type)


}
