/*
 * Runs the password-reset screen: the user enters a phone number, passes a verification screen,
 * receives an SMS code, then submits a new password twice. The get-code button only opens
 * WebVerifyActivity, and onActivityResult turns its JSON result into the randstr and ticket that
 * sendSMS passes to smsVerification. On success a 60-second CountDownTimer, kept in the shared
 * countdown field, locks the button, and onDestroy stops it. The commit button checks the fields
 * locally before calling forget_pwd off the main thread.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LJson
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.forget_pwd
import com.sytera.vipthree.model.TxVerifyData
import com.sytera.vipthree.smsVerification
import com.sytera.vipthree.utils.RegularUtils
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_froget.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class FrogetActivity : LBaseActivity() {


    override fun initView() {
        iv_title_back.setOnClickListener { finish() }
        tv_title_text.text="忘记密码"
        tv_title_finish.visibility=View.GONE

        // Only a non-blank phone opens the verify screen; no SMS is requested here, since sending
        // waits for the verify screen's result.
        btn_getqr.setOnClickListener {
            val phone = edit_phone.text.toString().trim()
            if (phone.isBlank()) {
                LToast.show("手机号为空，请返回重新打开")
            } else {
                WebVerifyActivity.start(this)
            }
        }



        // Checks run in this order and the first failure shows its toast and returns, so no
        // network call happens until every field passes.
        btn_commit.setOnClickListener {
            val phone = edit_phone.text.toString().trim()
            if (phone.isBlank()) {
                LToast.show("手机号为空")
                return@setOnClickListener
            }
            val qrcode = edit_qrcode.text.toString().trim()
            if (qrcode.isBlank()) {
                LToast.show("验证码为空")
                return@setOnClickListener
            }
            val psw1 = edit_psw_1.text.toString().trim()
            if (psw1.isBlank()) {
                LToast.show("密码为空")
                return@setOnClickListener
            }
            val psw2 = edit_psw_2.text.toString().trim()
            if (psw2.isBlank()) {
                LToast.show("确认密码为空")
                return@setOnClickListener
            }

            if (psw1 != psw2) {
                LToast.show("两次密码不一致")
                return@setOnClickListener
            }
            // Only lengths below 8 are rejected, so an 8-character password passes this check.
            if (psw1.length < 8) {
                LToast.show("密码必须大于8位且不能为纯数字")
                return@setOnClickListener
            }

            // A password that matches RegularUtils.passwordRegular is rejected with the same toast
            // as the length check.
            if (psw1.matches(RegularUtils.passwordRegular)) {
                LToast.show("密码必须大于8位且不能为纯数字")
                return@setOnClickListener
            }

            // The request runs on a background thread and the result is handled back on the UI
            // thread; only a non-null reply with error 0 counts as success and closes the screen.
            doAsync {
                val data = forget_pwd(phone, qrcode, psw1,psw2)
                uiThread {
                    if (data != null && data.error == 0) {
                        LToast.show("修改成功")
                        finish()
                    } else {
                        LToast.show(data?.content)
                    }
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the verify screen's result, with result code 1, triggers an SMS.
        if (requestCode == WebVerifyActivity.webVerifyCode && resultCode == 1) {
            // A missing extra or null JSON gives empty randstr and ticket, and the SMS request is
            // still sent.
            val verifyCode = data?.getStringExtra("verifyCode")
            val verify: TxVerifyData? = verifyCode?.let {
                LJson.gson.fromJson<TxVerifyData>(it, object : TypeToken<TxVerifyData>() {}.type)
            }
            val randstr = verify?.randstr ?: ""
            val ticket = verify?.ticket ?: ""
            sendSMS(randstr, ticket)
        }
    }

    /**
     * Holds the running timer, or null when none runs; sendSMS sets it, and onFinish and onDestroy
     * clear it.
     */
    var countdown: CountDownTimer? = null

    /**
     * The phone number is read when the verify result arrives, so an edit after pressing the
     * button is what gets sent.
     */
    private fun sendSMS(randstr: String, ticket: String) {
        val phone = edit_phone.text.toString().trim()
        doAsync {
            val data = smsVerification(phone, 1, ticket, randstr)
            uiThread {
                if (data != null && data.error == 0) {
                    LToast.show("验证码发送成功")
                    // 60000 ms with 1000 ms ticks: a tick at 59500 ms shows "59s" and keeps the
                    // button unclickable until onFinish re-enables it.
                    countdown = object : CountDownTimer(60000, 1000) {
                        override fun onFinish() {
                            runOnUiThread {
                                btn_getqr.text = "重新获取"
                                countdown = null
                                btn_getqr.isClickable = true
                            }
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            runOnUiThread {
                                btn_getqr.isClickable = false
                                btn_getqr.text = "${millisUntilFinished / 1000}s"
                            }
                        }
                    }
                    countdown?.start()

                } else {
                    LToast.show(data?.content)
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancelling stops further ticks, then onFinish is called directly to restore the button
        // text and clickability before the field is cleared.
        countdown?.cancel()
        countdown?.onFinish()
        countdown = null
        super.onDestroy()
    }


    override fun setLayout(): Int {
        return R.layout.activity_froget
    }


    companion object {
        fun start(ctx: Context) {
            ctx.startActivity<FrogetActivity>()
        }
    }
}
