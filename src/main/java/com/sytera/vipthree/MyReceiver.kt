/*
 * Handles JPush broadcasts by checking the intent action. On registration, it saves the
 * registration ID and, if a token is stored, sends it with the stored user_id through update_jg_id
 * on a background thread. When a notification is opened, its extra string goes to
 * PushUtils.operaBundle. Custom messages and rich-push callbacks are only printed, and the other
 * actions do nothing. Any exception thrown inside the handler is caught and printed.
 */
package com.sytera.vipthree

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.utils.PushUtils
import org.jetbrains.anko.doAsync

class MyReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            val bundle = intent.extras
            if (JPushInterface.ACTION_REGISTRATION_ID == intent.action) {
                //注册成功
                if (bundle != null) {
                    val id = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID)
                    // A missing registration ID means nothing is stored and nothing is sent.
                    if (id!=null) {
                        LSPUtils.put("REGISTRATION_ID", id)
                        if (LSPUtils.contain("token"))
                            // doAsync moves the upload off the main thread, which is where
                            // onReceive runs.
                            doAsync { update_jg_id(LSPUtils.get("user_id"), id) }
                    }
                }
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED == intent.action) {
                println("[MyReceiver] 接收到推送下来的自定义消息: " + bundle?.getString(JPushInterface.EXTRA_MESSAGE))

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED == intent.action) {

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED == intent.action) {
                //点击通知
                val extra = bundle?.getString(JPushInterface.EXTRA_EXTRA)
                // extra is null when the intent has no extras, and it is passed on as null in that
                // case.
                PushUtils.operaBundle(context, extra)
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK == intent.action) {
                println("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle?.getString(JPushInterface.EXTRA_EXTRA)!!)

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE == intent.action) {
                //极光连接状态变化
                val connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false)
            }
        } catch (e: Exception) {
            // Catching every exception here keeps a malformed push intent from crashing the
            // receiver.
            println(e)
        }

    }
}
