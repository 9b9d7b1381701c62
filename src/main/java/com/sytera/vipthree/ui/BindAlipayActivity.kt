/*
 * Entry screen for binding Alipay: tapping the Alipay row opens MyAlipayActivity with the "zfb"
 * value given to start.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import kotlinx.android.synthetic.main.activity_bind_alipay.*
import org.jetbrains.anko.startActivity

class BindAlipayActivity : LBaseActivity() {


    override fun initView() {
        iv_title_back.setOnClickListener {
            finish()
        }
        tv_title_text.text = "绑定支付宝"
        tv_title_finish.visibility = View.GONE
        rl_alipay.setOnClickListener {
            // Read from the launching intent at click time; it is null if the extra was never set.
            val zfb = intent.getStringExtra("zfb")
            MyAlipayActivity.start(this,zfb)
        }

    }

    companion object {
        fun start(ctx: Context,zfb: String){
            ctx.startActivity<BindAlipayActivity>("zfb" to zfb)
        }
    }
    override fun setLayout(): Int {
        return R.layout.activity_bind_alipay
    }
}
