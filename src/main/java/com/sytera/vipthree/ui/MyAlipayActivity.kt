/*
 * Shows the Alipay account passed in the "zfb" extra with part of it masked, and opens
 * AlipayInfoActivity when its row is tapped.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import kotlinx.android.synthetic.main.activity_my_alipay.*
import org.jetbrains.anko.startActivity

/****
 * 我的支付宝所在的类
 */
class MyAlipayActivity : LBaseActivity() {

    override fun setLayout() = R.layout.activity_my_alipay

    companion object {
        fun start(ctx: Context, zfb: String) {
            ctx.startActivity<MyAlipayActivity>("zfb" to zfb)
        }
    }

    override fun initView() {
        iv_title_back.setOnClickListener {
            finish()
        }
        tv_title_text.text = "我的支付宝"
        tv_title_finish.visibility = View.GONE
        rl_alipay_tab.setOnClickListener {
            AlipayInfoActivity.start(this)
        }
        val cs = intent.getStringExtra("zfb").toCharArray()
        // A value longer than 6 characters has indices 2 to 5 starred, so "abcdefgh" becomes
        // "ab****gh". Shorter values are shown as they are.
        if (cs.size > 6)
            for (i in 2..5)
                cs[i] = '*'
        tv_alipay_num.text = String(cs)
    }
}
