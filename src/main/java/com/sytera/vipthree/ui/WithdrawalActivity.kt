/*
 * Shows a member's withdrawable balances and submits a withdrawal request. Each onResume fetches
 * member data through MemberDetModel, stores it in models, and fills the balance, ID and account
 * fields for the "type" extra passed to start. The withdraw button reads that stored data and the
 * edited fields and runs its checks in order. It then calls txOrder on a background thread and
 * returns to the UI thread to report the result. Because the button depends on models, it refuses
 * to submit until the first fetch has delivered.
 */
package com.sytera.vipthree.ui

import android.Manifest
import android.content.Context
import android.view.View
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LDialog
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.model.MemberDetData
import com.sytera.vipthree.model.MemberDetModel
import com.sytera.vipthree.txOrder
import com.sytera.vipthree.utils.ClickUtils
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_withdrawal.*
import kotlinx.android.synthetic.main.pop_layout_1.view.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class WithdrawalActivity : LBaseActivity() {
    /**
     * Set only inside the onResume callback, so the button checks isInitialized before reading it.
     */
    private lateinit var models: MemberDetData

    companion object {
        /**
         * type chooses which balance group onResume shows and which code the button sends with the
         * order.
         */
        fun start(ctx: Context, type: Int) {
            ctx.startActivity<WithdrawalActivity>("type" to type)
        }
    }

    override fun setLayout() = R.layout.activity_withdrawal

    override fun initView() {
        iv_title_back.setOnClickListener {
            finish()
        }
        tv_title_text.text = "提现管理"
        tv_title_finish.visibility = View.GONE
        btn_withdrawal.setOnClickListener {
            // A tap is ignored whenever ClickUtils.noDoubleClick returns true.
            if (ClickUtils.noDoubleClick())
                return@setOnClickListener
            if (!this::models.isInitialized) {
                LToast.show("请求错误，请返回重试")
                return@setOnClickListener
            }
            // Any gongmall value other than "1", null included, blocks the withdrawal. A dialog
            // offering the agreement page is shown instead, and nothing is submitted on this path.
            if ("1" != models.gongmall) {
                val contentView = layoutInflater.inflate(R.layout.pop_layout_1, null)
                contentView.tv_desc.text = "系统检测到你尚未签署服务协议\n请先签署服务协议再进行提现"
                contentView.btn_go.text = "前去签署"
                contentView.btn_no.text = "暂不签署"
                val dialog = LDialog.customDialog(this@WithdrawalActivity, contentView, 300)
                contentView.btn_no.setOnClickListener {
                    dialog.cancel()
                }
                contentView.btn_go.setOnClickListener {
                    dialog.cancel()
                    // The agreement page opens only after both storage-write and camera
                    // permissions are granted. If they are denied, a toast is shown and the user
                    // stays here.
                    AndPermission.with(this@WithdrawalActivity)
                            .runtime()
                            .permission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA))
                            .onGranted(Action<List<String>> {
                                WebActivity.start6(this@WithdrawalActivity, "签署协议", models.gongmall_url)
                            })
                            .onDenied(Action<List<String>> {
                                LToast.show("权限被禁止，无法使用该功能，请到应用设置页手动开启")
                            })
                            .start()
                }
                return@setOnClickListener
            }
            // Fields are checked in the order amount, account, name, then the stored ID, and only
            // the first missing one is reported.
            val userMoney = ed_user_ger_money.text.toString().trim()
            if (userMoney.isBlank()) {
                LToast.show("请输入提现金额")
                return@setOnClickListener
            }
            val payAccount = ed_alipay_account.text.toString().trim()
            if (payAccount.isBlank()) {
                LToast.show("请输入支付宝账号")
                return@setOnClickListener
            }
            val username = ed_alipay_name.text.toString().trim()
            if (username.isBlank()) {
                LToast.show("请输入支付宝姓名")
                return@setOnClickListener
            }
            if (models.idcard.isNullOrBlank()) {
                LToast.show("请先去认证")
                return@setOnClickListener
            }
            showLoading("请求中，请稍候...")
            doAsync {
                val sp = LSPUtils.get("user_id")
                val spPhone = LSPUtils.get("user_phone")
                val weixinSp = models.weixin
                // Maps the screen type to the order's code: 1 stays "1", 2 becomes "3", 3 becomes
                // "2", and 4 or a missing extra (default 0) becomes "4".
                val typeSp = when (intent.getIntExtra("type", 0)) {
                    1 -> "1"
                    2 -> "3"
                    3 -> "2"
                    else -> "4"
                }
                val data = txOrder(sp, userMoney, spPhone, weixinSp, payAccount, username, typeSp)
                uiThread {
                    // hideLoading runs on both outcomes. Success needs error == 0, so a null
                    // response falls to the else branch.
                    hideLoading()
                    if (data?.error == 0) {
                        LToast.show("提交成功!")
                        finish()
                    } else {
                        LToast.show(data?.content)
                    }
                }
            }
        }
        tv_go_change.setOnClickListener {
            AlipayInfoActivity.start(this, true)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the account-edit screen opened by tv_go_change
        // refills the fields with newly fetched data.
        MemberDetModel.getQuanXModel {
            models = it
            var money = ""
            var getWaitMoney = ""
            var waitMoneyRed = ""
            // An unknown type leaves all three amounts empty, so each label shows only the
            // currency suffix.
            when (intent.getIntExtra("type", 0)) {
                //我的金额
                1 -> {
                    // A null amount is shown as "0".
                    money = it.left_money ?: "0"
                    getWaitMoney = it.wt_money ?: "0"
                    waitMoneyRed = it.yt_money ?: "0"
                }
                //贷款
                2 -> {
                    money = it.loan_price ?: "0"
                    getWaitMoney = it.loan_wt_money ?: "0"
                    waitMoneyRed = it.loan_yt_money ?: "0"
                }
                3 -> {
                    money = it.gd_price ?: "0"
                    getWaitMoney = it.gd_wt_money ?: "0"
                    waitMoneyRed = it.gd_yt_money ?: "0"
                }
                //合伙人
                4 -> {
                    money = it.partner_price ?: "0"
                    getWaitMoney = it.partner_wt_money ?: "0"
                    waitMoneyRed = it.partner_yt_money ?: "0"
                }
            }
            te_user_money.text = "${money}元"
            te_get_money.text = "${getWaitMoney}元"
            te_wait_red.text = "${waitMoneyRed}元"

            val cardId = it.idcard
            if (!cardId.isNullOrBlank()) {
                // For an ID of 16 or more characters, indices 4 through size-4 become '*'. An
                // 18-character ID keeps its first 4 and last 3 characters and shows 11 stars.
                // Shorter IDs are displayed unmasked.
                val toCharArray = cardId.toCharArray()
                // mask the middle digits of the ID number
                if (toCharArray.size >= 16)
                    for (i in 4 until (toCharArray.size - 3))
                        toCharArray[i] = '*'
                edit_user_id_number.text = String(toCharArray)
            }

            val alipay = it.zfb
            // Account and name are written only when non-blank, so otherwise the fields keep
            // whatever they already hold.
            if (!alipay.isNullOrBlank())
                ed_alipay_account.text = alipay

            val alipayName = it.zfb_name
            if (!alipayName.isNullOrBlank())
                ed_alipay_name.text = alipayName

            // The tip line is hidden when cash_tips is null or blank.
            if (it.cash_tips.isNullOrBlank()) {
                tv_tips.visibility = View.GONE
            } else {
                tv_tips.visibility = View.VISIBLE
                tv_tips.text = it.cash_tips
            }
            text_user_title.text = it.cash_info
        }
    }
}
