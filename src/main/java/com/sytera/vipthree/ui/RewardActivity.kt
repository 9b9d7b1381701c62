/*
 * Shows four image entries that each open another screen, and on every resume fetches bole() off
 * the main thread. On success it stores two tab flags and shows or hides the first entry. The
 * flags start false and are passed to BoleAwardActivity when iv_1 is tapped, so a tap before the
 * fetch returns passes false for both.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.bole
import kotlinx.android.synthetic.main.activity_reward.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class RewardActivity : LBaseActivity() {
    override fun setLayout(): Int = R.layout.activity_reward

    override fun initView() {
        iv_title_back.setOnClickListener {
            finish()
        }
        tv_title_text.text = "亿融奖励"
        tv_title_finish.visibility = View.GONE

        iv_1.setOnClickListener {
            BoleAwardActivity.start(this@RewardActivity, tab1Show, tab2Show)
        }

        iv_2.setOnClickListener {
            FreeUpgradeActivity.start(this@RewardActivity)
        }

        iv_3.setOnClickListener {
            RecommendAwardActivity.start(this@RewardActivity)
        }

        iv_4.setOnClickListener {
            PartnerActivity.start(this@RewardActivity)
        }
    }

    /**
     * Both flags change only from a successful bole() result; a null result or a non-zero error
     * keeps their previous values.
     */
    private var tab1Show = false
    private var tab2Show = false
    override fun onResume() {
        super.onResume()
        doAsync {
            val result = bole()
            if (result != null && result.error == 0) {
                uiThread {
                    // Only the exact string "1" gives true; a null data or any other value gives
                    // false.
                    tab1Show = result.data?.tab1 == "1"
                    tab2Show = result.data?.tab2 == "1"
                    iv_1.visibility = if (result.data?.show == "1") View.VISIBLE else View.GONE
                }
            }
        }
    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity<RewardActivity>()
        }
    }

}
