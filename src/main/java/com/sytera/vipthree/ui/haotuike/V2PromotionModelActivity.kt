/*
 * Shows the promotion model's introduction, fetched as document "1", in a web view, with an
 * optional button that opens V2ModelChangeActivity and closes this screen.
 */
package com.sytera.vipthree.ui.haotuike

import android.content.Context
import android.view.View
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.v2getDoc
import kotlinx.android.synthetic.main.activity_v2_promotion_model.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

/**
 * 模式介绍：the promotion model's introduction; unless opened only to read it, it leads on to the
 * model change agreement.
 */
class V2PromotionModelActivity : LBaseActivity() {

    override fun setLayout() = R.layout.activity_v2_promotion_model

    override fun initView() {
        iv_title_back.setOnClickListener { finish() }
        tv_title_text.text = "模式介绍"
        tv_title_finish.visibility = View.GONE
        // The flag extra set by start hides the change button; a missing extra counts as false, so
        // the button shows.
        btn_change.visibility = if (intent.getBooleanExtra("flag", false)) View.GONE else View.VISIBLE
        btn_change.setOnClickListener {
            V2ModelChangeActivity.start(this)
            finish()
        }
    }

    override fun initialized() {
        // v2getDoc runs off the main thread and the web view is only touched back in uiThread.
        doAsync {
            val data = v2getDoc("1")
            uiThread {
                // A null reply or non-zero error leaves the page blank; null content loads an
                // empty page.
                if (data != null && data.error == 0) {
                    webview.loadDataWithBaseURL(null, data.data?.content ?: "", "text/html", "UTF-8", null)
                }
            }
        }
    }

    companion object {
        /**
         * flag true: the introduction only, without the change button.
         */
        fun start(ctx: Context, flag: Boolean = false) {
            ctx.startActivity<V2PromotionModelActivity>("flag" to flag)
        }
    }
}
