/*
 * Shows one private message. The id from the launch intent is sent to getAppsmsDetail on a
 * background thread, and on a successful reply the message content and date are written into the
 * screen's text views on the UI thread.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.getAppsmsDetail
import kotlinx.android.synthetic.main.activity_sms_detail.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class SmsDetailActivity : LBaseActivity() {
    companion object {
        fun start(ctx: Context, a_id: String) {
            ctx.startActivity<SmsDetailActivity>("a_id" to a_id)
        }

        fun start2(ctx: Context, a_id: String) {
            // Adds the new-task flag, which lets this screen be opened from a context that is not
            // an activity.
            ctx.startActivity(ctx.intentFor<SmsDetailActivity>("a_id" to a_id).newTask())
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_sms_detail
    }

    override fun initView() {
        iv_title_back.setOnClickListener {
            finish()
        }
        tv_title_text.text = "私信"
        tv_title_finish.visibility = View.GONE

        doAsync {

            val data = getAppsmsDetail(intent.getStringExtra("a_id"))
            // When the reply is null or has a non-zero error, nothing is shown and the views keep
            // their layout text.
            if (data != null && data.error == 0) {
                uiThread {
                    tv_content.text = data.data?.result?.content
                    tv_time.text = data.data?.result?.date
                }
            }
        }
    }
}
