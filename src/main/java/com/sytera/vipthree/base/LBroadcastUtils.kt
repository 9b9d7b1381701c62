package com.sytera.vipthree.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

/**
 * App-local broadcasts: receivers added here get only the intents sent through send(), on the
 * main thread; nothing leaves the process.
 */
object LBroadcastUtils {
    private lateinit var ctx: Context
    /**
     * Each receiver has one action, so adding it again with another action replaces the first.
     */
    private val receivers = LinkedHashMap<BroadcastReceiver, String>()
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun init(ctx: Context) {
        this.ctx = ctx
    }

    fun add(receiver: BroadcastReceiver, action: String) {
        receivers[receiver] = action
    }

    fun remove(receiver: BroadcastReceiver) {
        receivers.remove(receiver)
    }

    fun send(intent: Intent) {
        handler.post {
            // Receivers are matched when the post runs, so a receiver removed before then gets
            // nothing.
            receivers.filterValues { it == intent.action }.keys.forEach { it.onReceive(ctx, intent) }
        }
    }
}
