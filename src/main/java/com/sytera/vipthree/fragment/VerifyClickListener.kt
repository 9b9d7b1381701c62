/*
 * Handles the withdraw click on the Mine tab. It shows a loading indicator, fetches member details
 * through MemberDetModel.getQuanXModel, and routes the user inside that callback. If the ID card
 * or real name is missing, a dialog offers identity verification. If the Alipay name is blank or
 * equals the real name, MyWalletActivity opens. Any other name triggers a mismatch dialog that
 * offers to change the account or contact support. The loading indicator is hidden at the end of
 * the callback, after whichever branch ran.
 */
package com.sytera.vipthree.fragment

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LDialog
import com.sytera.vipthree.model.MemberDetModel
import com.sytera.vipthree.ui.AlipayInfoActivity
import com.sytera.vipthree.ui.MyWalletActivity
import com.sytera.vipthree.ui.VerifiedActivity
import com.sytera.vipthree.ui.WebActivity

internal class VerifyClickListener(
    private val fragment: TabMineFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With no context, nothing runs, not even the loading indicator.
        fragment.context?.run {
            (fragment.activity as LBaseActivity).showLoading()
            MemberDetModel.getQuanXModel {
                // Either field being null or blank counts as unverified, so the real-name
                // comparison below only runs when both are present.
                if (it.idcard.isNullOrBlank() ||
                    it.idcard_real_name.isNullOrBlank()
                ) {
                    val view =
                        fragment.layoutInflater.inflate(R.layout.pop_layout_1, null)
                    view.findViewById<TextView>(R.id.tv_desc)
                        .setText("系统检测到您尚未实名认证\n无法提现")
                    view.findViewById<Button>(R.id.btn_go).setText("前去认证")
                    view.findViewById<Button>(R.id.btn_no).setText("暂不认证")
                    // The dialog is created before the button listeners are attached, so each
                    // listener can capture alertDialog and cancel it.
                    val alertDialog = LDialog.customDialog(this, view, 300)
                    view.findViewById<Button>(R.id.btn_no)
                        .setOnClickListener(object : View.OnClickListener {
                            override
                            fun onClick(v: View?) {
                                alertDialog.cancel()
                            }
                        })
                    view.findViewById<Button>(R.id.btn_go)
                        .setOnClickListener(object : View.OnClickListener {
                            override
                            fun onClick(v: View?) {
                                // this@run is the fragment's context, captured when the click
                                // began.
                                VerifiedActivity.start(ctx = this@run)
                                alertDialog.cancel()
                            }
                        })
                } else {
                    // For example, a blank zfb_name goes to the wallet, and so does a zfb_name
                    // equal to idcard_real_name. A real name "A" with zfb_name "B" shows the
                    // mismatch dialog instead.
                    if (it.zfb_name.isNullOrBlank() || it.idcard_real_name == it.zfb_name) {
                        MyWalletActivity.start(this)
                    } else {
                        // This uses pop_layout rather than pop_layout_1; only this branch wires an
                        // iv_close button.
                        val view = fragment.layoutInflater.inflate(R.layout.pop_layout, null)
                        view.findViewById<TextView>(R.id.tv_desc)
                            .setText("当前提现账户与实名认证的名称不符，需要修改账户才能进行提现，如有疑问请联系客服")
                        view.findViewById<Button>(R.id.btn_go).setText("修改账户")
                        view.findViewById<Button>(R.id.btn_no).setText("联系客服")
                        val alertDialog = LDialog.customDialog(this, view, 300)
                        view.findViewById<Button>(R.id.btn_no)
                            .setOnClickListener(object : View.OnClickListener {
                                override
                                fun onClick(v: View?) {
                                    // The "contact support" button opens a WebActivity with an
                                    // empty title and article id "385".
                                    WebActivity.start2(
                                        ctx = this@run,
                                        title = "",
                                        id = "385",
                                        isKArticle = false
                                    )
                                    alertDialog.cancel()
                                }
                            })
                        view.findViewById<ImageView>(R.id.iv_close)
                            .setOnClickListener(object : View.OnClickListener {
                                override
                                fun onClick(v: View?) {
                                    alertDialog.cancel()
                                }
                            })
                        view.findViewById<Button>(R.id.btn_go)
                            .setOnClickListener(object : View.OnClickListener {
                                override
                                fun onClick(v: View?) {
                                    // Opening AlipayInfoActivity lets the user edit the withdrawal
                                    // account so its name can match the verified name.
                                    AlipayInfoActivity.start(
                                        ctx = this@run
                                    )
                                    alertDialog.cancel()
                                }
                            })

                    }
                }
                (fragment.activity as LBaseActivity).hideLoading()
            }
        }
    }
}
