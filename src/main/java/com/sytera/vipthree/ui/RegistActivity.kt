/*
 * Runs a registration screen that collects a phone number, SMS code, two password entries and a
 * referrer. The get-code button opens WebVerifyActivity. Its result comes back through
 * onActivityResult, is parsed into TxVerifyData, and is passed to sendSMS. A successful send
 * starts a 60 second countdown on the button, held in the countdown field and cancelled in
 * onDestroy. Registration checks the fields locally, calls register off the main thread, and
 * closes the screen after a delay on success.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LJson
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.model.TxVerifyData
import com.sytera.vipthree.register
import com.sytera.vipthree.smsVerification
import com.sytera.vipthree.utils.RegularUtils
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_regist.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class RegistActivity : LBaseActivity() {
    override fun setLayout() = R.layout.activity_regist
    companion object {
        /**
         * Launches this screen from any Context.
         */
        fun start(ctx: Context) {
            ctx.startActivity<RegistActivity>()
        }
    }

    override fun initView() {
        iv_title_back.setOnClickListener {
            finish()
        }
        tv_title_text.text = "用户注册"
        tv_title_finish.visibility = View.GONE
        // Only the phone is checked here; the phone is read again in sendSMS after verification
        // returns, so edits made meanwhile are what get sent.
        btn_getqr.setOnClickListener {
            val phone = edit_phone.text.trim().toString()
            if (phone.isBlank()) {
                LToast.show("手机号为空，请返回重新打开")
                return@setOnClickListener
            }
            WebVerifyActivity.start(this)
        }
        // The checks run in a fixed order and the first failure shows its toast and returns, so
        // nothing is sent until every field passes.
        btn_regist.setOnClickListener {
            val phone = edit_phone.text.trim().toString()
            if (phone.isBlank()) {
                LToast.show("手机号为空")
                return@setOnClickListener
            }
            val qrcode = edit_qrcode.text.trim().toString()
            if (qrcode.isBlank()) {
                LToast.show("验证码为空")
                return@setOnClickListener
            }
            val psw1 = edit_psw_1.text.trim().toString()
            if (psw1.isBlank()) {
                LToast.show("密码为空")
                return@setOnClickListener
            }
            val psw2 = edit_psw_2.text.trim().toString()
            if (psw2.isBlank()) {
                LToast.show("确认密码为空")
                return@setOnClickListener
            }
            if (psw1 != psw2) {
                LToast.show("两次密码不一致")
                return@setOnClickListener
            }
            // The limit is inclusive: an 8 character password such as "abc12345" passes this
            // check.
            if (psw1.length < 8) {
                LToast.show("密码必须大于8位且不能为纯数字")
                return@setOnClickListener
            }
            // A match rejects the password, so the pattern describes forbidden passwords; it
            // shares its message with the length check.
            if (RegularUtils.passwordRegular.matches(psw1)) {
                LToast.show("密码必须大于8位且不能为纯数字")
                return@setOnClickListener
            }
            val referrer = edit_referrer.text.trim().toString()
            if (referrer.isBlank()) {
                LToast.show("推荐人为空")
                return@setOnClickListener
            }

            val isAgree = cbox_agree.isChecked
            if (!isAgree) {
                LToast.show("请先同意用户协议")
                return@setOnClickListener
            }
            // The network call runs on a background thread and its result is handled back on the
            // UI thread.
            doAsync {
                val data = register(phone, psw1, qrcode, psw2, referrer)
                uiThread {
                    // A null response makes this comparison false, so it falls to the else branch
                    // and shows data?.content.
                    if (data?.error == 0) {
                        LToast.show("注册成功，4s后返回")
                        // The Handler is created inside uiThread, so finish runs on the main
                        // thread 3500 ms later.
                        Handler().postDelayed({
                            finish()
                        }, 3500)
                    } else {
                        LToast.show(data?.content)
                    }

                }
            }

        }
        tv_useragreement.setOnClickListener {
            WebActivity.start(this, "用户协议", "/index.php?g=App&m=Index&a=contentshow&id=596")
        }
    }

    /**
     * Holds the running SMS countdown, or null when none is active; onFinish and onDestroy both
     * clear it.
     */
    private var countdown: CountDownTimer? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result code is ignored.
        if (requestCode == WebVerifyActivity.webVerifyCode && resultCode == 1) {
            // captcha result arrives as JSON holding randstr and ticket
            val txVerifyJson = data?.getStringExtra("verifyCode")
            var txVerifyData: TxVerifyData? = null
            // Without the extra, randstr and ticket fall back to empty strings and the SMS request
            // is still sent.
            if (data != null && txVerifyJson != null) {
                txVerifyData = LJson.gson.fromJson<TxVerifyData>(txVerifyJson,
                    object : TypeToken<TxVerifyData>() {}.type)
            }
            val ran = txVerifyData?.randstr ?: ""
            val ticket = txVerifyData?.ticket ?: ""
            sendSMS(ran, ticket)
        }
    }

    override fun onDestroy() {
        // Cancelled, so no later tick touches the button of the closed screen.
        countdown?.let {
            it.cancel()
            countdown = null
        }
        super.onDestroy()
    }

    private fun sendSMS(ran: String, ticket: String) {
        val phone = edit_phone.text.trim().toString()
        doAsync {
            val data = smsVerification(phone, 2, ticket, ran)
            uiThread {
                if (data?.error == 0) {
                    LToast.show("验证码发送成功")
                    // Runs for 60000 ms in total and ticks about every 1000 ms.
                    countdown = object : CountDownTimer(60000, 1000) {
                        override fun onFinish() {
                            runOnUiThread {
                                btn_getqr.text = "重新获取"
                                countdown = null
                                // Making the button clickable again lets the user request a fresh
                                // code.
                                btn_getqr.isClickable = true
                            }
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            runOnUiThread {
                                // The button is disabled on each tick, so it stays usable until
                                // the first tick arrives.
                                btn_getqr.isClickable = false
                                // Integer division truncates, so 59999 ms left shows as "59s".
                                val sec = millisUntilFinished / 1000
                                btn_getqr.text = "${sec}s"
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
}
