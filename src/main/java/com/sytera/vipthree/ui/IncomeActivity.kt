/*
 * Shows the income screen with a back button and a fixed title, and opens IncomeDetailActivity
 * from two labels, passing 2 or 3.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import kotlinx.android.synthetic.main.activity_income.*
import org.jetbrains.anko.startActivity

class IncomeActivity : LBaseActivity() {

    override fun initView() {
        iv_title_back.setOnClickListener {
            finish()
        }

        tv_title_text.text = "收入明细"
        tv_title_finish.visibility = View.GONE

        // Each label passes its own number to IncomeDetailActivity.start: tv_2 passes 2 and tv_3
        // passes 3.
        tv_2.setOnClickListener { IncomeDetailActivity.start(this,2) }
        tv_3.setOnClickListener { IncomeDetailActivity.start(this,3) }
    }

    override fun setLayout(): Int {
        return R.layout.activity_income
    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity<IncomeActivity>()
        }
    }
}
