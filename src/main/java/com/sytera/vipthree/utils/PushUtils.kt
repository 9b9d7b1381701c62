/*
 * Handles a push payload by reading its appsms id and opening SmsDetailActivity for it.
 */
package com.sytera.vipthree.utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import com.sytera.vipthree.App
import com.sytera.vipthree.base.LAppManager
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.ui.SmsDetailActivity
import com.sytera.vipthree.ui.SplashActivity
import org.json.JSONException
import org.json.JSONObject

object PushUtils {
    @Throws(JSONException::class)
    fun operaBundle(context: Context, json: String?, init: Boolean = false) {
        // optString yields an empty string when appsms is absent, so the blank checks skip all
        // navigation. A non-blank id is saved under push_id.
        val push_id = JSONObject(json).optString("appsms")
        if (push_id.isNotBlank()) LSPUtils.put("push_id", push_id)

        // In the foreground the detail page opens at once and the saved id is cleared. Otherwise
        // the task is brought to the front and the page opens 500 ms later on nowActivity.
        if (LAppManager.isRunningForeground()) {
            if (push_id.isNotBlank()) {
                SmsDetailActivity.start(LAppManager.nowActivity, push_id)
                LSPUtils.clear("push_id")
            }
        } else {
            try {
                App.ATY_MANAGER.moveTaskToFront(App.TASK_ID, 0)
                Handler().postDelayed({
                    if (push_id.isNotBlank()) {
                        SmsDetailActivity.start(LAppManager.nowActivity, push_id)
                        LSPUtils.clear("push_id")
                    }
                }, 500)
            } catch (e: Exception) {
                // If bringing the task forward throws, the app exits and restarts at
                // SplashActivity, with push_id still saved.
                LAppManager.AppExit()
                context.startActivity(
                    Intent(context, SplashActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                )
            }
        }
    }
}
