/*
 * Shows wallet balances and routes the user to Alipay setup, binding or withdrawal. Each handler
 * calls MemberDetModel.getQuanXModel and picks the next screen inside its callback by whether zfb
 * is blank. A blank value opens AlipayInfoActivity; otherwise the user goes to binding or
 * withdrawal. onResume refetches each time the screen returns, so balances reflect changes made on
 * those screens.
 */
package com.sytera.vipthree.ui

import android.view.View
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.model.MemberDetModel
import android.content.Context
import kotlinx.android.synthetic.main.activity_my_wallet.*
import org.jetbrains.anko.startActivity
import java.math.BigDecimal

class MyWalletActivity : LBaseActivity() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity<MyWalletActivity>()
        }
    }
    override fun setLayout(): Int {
        return R.layout.activity_my_wallet
    }

    override fun initView() {
        setStateBar(true)
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener { finish() }
        tv_title_text.text = "我的钱包"
        tv_title_finish.visibility = View.VISIBLE
        tv_title_finish.text = "绑定"
        tv_title_finish.setOnClickListener {
            showLoading()
            MemberDetModel.getQuanXModel {
                if (it.zfb.isNullOrBlank()){
                    AlipayInfoActivity.start(this@MyWalletActivity)
                }else{
                    BindAlipayActivity.start(this@MyWalletActivity,it.zfb)
                }
                hideLoading()
            }
        }
    }

    /**
     * The clicked view's tag must hold an integer string, which is passed on to
     * WithdrawalActivity.
     */
    fun walletClick(v:View){
        showLoading()
        MemberDetModel.getQuanXModel {
            if (it.zfb.isNullOrBlank()){
                AlipayInfoActivity.start(this@MyWalletActivity)
            }else{
                WithdrawalActivity.start(v.context,v.tag.toString().toInt())
                hideLoading()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        showLoading()
        MemberDetModel.getQuanXModel {
            // Summed with BigDecimal so two-decimal amounts stay exact; for example, loan 10.50,
            // stockholder 2.00 and partner 0.25 give "12.75元".
            var total = BigDecimal("0.00")
            if (!it.loan_price.isNullOrBlank()){
                tv_wallet_loan.text = "${it.loan_price}元"
                total = total.add(BigDecimal(it.loan_price))
            }
            // The stockholder amount joins the total only when dailiflag is not "0"; otherwise its
            // row's visibility is left as it was.
            if ("0" != it.dailiflag){
                rl_wallet_stockholder.visibility = View.VISIBLE
                if (!it.gd_price.isNullOrBlank()){
                    tv_wallet_stockholder.text = "${it.gd_price}元"
                    total = total.add(BigDecimal(it.gd_price))
                }
            }
            // A blank price is skipped, leaving its text untouched and adding nothing to the
            // total.
            if (!it.partner_price.isNullOrBlank()){
                tv_wallet_partner.text = "${it.partner_price}元"
                total = total.add(BigDecimal(it.partner_price))
            }
            tv_total.text = total.toString()+"元"
            hideLoading()
        }
    }
}
