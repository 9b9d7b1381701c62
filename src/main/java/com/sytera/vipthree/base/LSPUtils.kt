package com.sytera.vipthree.base

import android.content.Context
import android.content.SharedPreferences

/**
 * 本地数据存储：one SharedPreferences file for the whole app, set up by App.onCreate.
 */
object LSPUtils {
    private lateinit var sp: SharedPreferences

    fun init(ctx: Context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        sp = ctx.getSharedPreferences("yirong_sp", Context.MODE_PRIVATE)
    }

    /**
     * A missing key reads as an empty string.
     */
    operator fun get(key: String): String = sp.getString(key, "") ?: ""

    operator fun get(key: String, default: String): String = sp.getString(key, default) ?: default

    /**
     * Reading a key that was stored with a different type throws ClassCastException.
     */
    fun get(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)

    fun get(key: String, default: Int): Int = sp.getInt(key, default)

    fun get(key: String, default: Long): Long = sp.getLong(key, default)

    /**
     * A null value removes the key, so it reads back as the default.
     */
    fun put(key: String, value: String?) = sp.edit().putString(key, value).apply()

    /**
     * apply writes to disk in the background, and the new value is readable at once.
     */
    fun put(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun put(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun put(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    fun contain(key: String): Boolean = sp.contains(key)

    /**
     * Removes this one key only.
     */
    fun clear(key: String) = sp.edit().remove(key).apply()
}
