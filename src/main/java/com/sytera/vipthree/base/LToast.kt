package com.sytera.vipthree.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * 吐司：may be called from any thread; the toast is always shown on the main thread.
 */
object LToast {
    /**
     * init must run first, or show throws UninitializedPropertyAccessException.
     */
    private lateinit var ctx: Context
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun init(ctx: Context) {
        this.ctx = ctx
    }

    /**
     * A null or blank message shows nothing.
     */
    fun show(msg: String?) {
        if (msg.isNullOrBlank()) return
        // Main-thread calls show at once instead of waiting for a message turn.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
        } else {
            handler.post { Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show() }
        }
    }
}
