/*
 * Lets the user set or change the account password after confirming the bound phone with an SMS
 * code. Tapping the code button opens WebVerifyActivity. Its result hands a randstr and ticket to
 * sendSMS, which requests the code off the main thread. On success, sendSMS starts a 60-second
 * countdown that locks the button. Submit checks the form, then calls forget_pwd in the background
 * and closes the screen when the reply has error 0. Every request sends the phone read at
 * construction, and the countdown field is cleared either by the timer's own finish or by
 * onDestroy.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LJson
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.forget_pwd
import com.sytera.vipthree.model.TxVerifyData
import com.sytera.vipthree.smsVerification
import com.sytera.vipthree.utils.RegularUtils
import kotlinx.android.synthetic.main.activity_modifypwd.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class ModifyPwdActivity : LBaseActivity() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity<ModifyPwdActivity>()
        }
    }

    /**
     * Read once when the activity is constructed; a missing "user_phone" reads as "".
     */
    val phone = LSPUtils["user_phone"]

    private var yzm = ""
    private var newPwd = ""
    private var newAgainPwd = ""

    override fun setLayout() = R.layout.activity_modifypwd

    override fun initView() {
        iv_title_back.setOnClickListener {
            finish()
        }
        // The title depends on whether a "password" value is already stored, so the same screen
        // serves both first-time setup and later changes.
        tv_title_text.text = if (LSPUtils.get("password").isNotEmpty()) "修改密码" else "设置密码"
        tv_title_finish.visibility = View.GONE

        // An 11-digit phone shows the first 3 and the last 4 digits, e.g. 13812345678 becomes
        // 138****5678. A shorter value (or none) is shown as it is.
        val str_bind_phone = "验证当前绑定的手机号 ${if (phone.length < 11) phone else "${phone.substring(0, 3)}****${phone.substring(7, 11)}"}"
        bind_phone.text = str_bind_phone

        get_yzm_tv.setOnClickListener {
            WebVerifyActivity.start(this)
        }

        // The checks run in order and stop at the first failure, so only one toast is shown per
        // tap.
        tv_submit.setOnClickListener {
            newPwd = et_psd.text.toString().trim()
            newAgainPwd = et_againpsd.text.toString().trim()
            yzm = et_yzm.text.toString().trim()
            if (yzm.isBlank()) {
                LToast.show("验证码为空")
                return@setOnClickListener
            }
            if (newPwd.isBlank()) {
                LToast.show("密码为空")
                return@setOnClickListener
            }
            if (newAgainPwd.isBlank()) {
                LToast.show("确认密码为空")
                return@setOnClickListener
            }
            if (newPwd != newAgainPwd) {
                LToast.show("两次密码不一致")
                return@setOnClickListener
            }
            if (newPwd.length < 8) {
                LToast.show("密码必须大于8位且不能为纯数字")
                return@setOnClickListener
            }
            // A password that matches passwordRegular is rejected with the same message as one
            // that is too short.
            if (RegularUtils.passwordRegular.matches(newPwd)) {
                LToast.show("密码必须大于8位且不能为纯数字")
                return@setOnClickListener
            }
            doAsync {
                val data = forget_pwd(phone, yzm, newPwd, newAgainPwd)
                uiThread {
                    // A null reply or any nonzero error keeps the screen open and shows the
                    // reply's content instead.
                    if (data != null && data.error == 0) {
                        LToast.show("修改成功")
                        finish()
                    } else
                        LToast.show(data?.content)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 for this request starts the SMS send; any other result leaves the
        // button as it was.
        if (requestCode == WebVerifyActivity.webVerifyCode && resultCode == 1) {
            val verifyCode = LJson.fromJson<TxVerifyData>(data?.getStringExtra("verifyCode")!!)
            // If the JSON parses to null, both randstr and ticket go on as empty strings.
            val randstr = verifyCode?.randstr ?: ""
            val ticket = verifyCode?.ticket ?: ""
            sendSMS(randstr, ticket)
        }
    }

    var countdown: CountDownTimer? = null
    override fun onDestroy() {
        // Calls the timer's onFinish, which posts the button reset and the clearing of the field.
        countdown?.onFinish()
        countdown = null
        super.onDestroy()
    }

    private fun sendSMS(randstr: String, ticket: String) {
        doAsync {
            val map = smsVerification(phone, 1, ticket, randstr)
            uiThread {
                if (map != null && map.error == 0) {
                    LToast.show("验证码发送成功")
                    // Counts down 60000 ms in 1000 ms steps; onTick shows whole seconds left, so
                    // 59400 ms is shown as "59s".
                    countdown = object : CountDownTimer(60 * 1000, 1000) {
                        override fun onFinish() {
                            runOnUiThread {
                                get_yzm_tv.text = "重新获取"
                                countdown = null
                                get_yzm_tv.isClickable = true
                            }
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            runOnUiThread {
                                // The button stays unclickable until onFinish makes it clickable
                                // again and labels it for a resend.
                                get_yzm_tv.isClickable = false
                                get_yzm_tv.text = "${millisUntilFinished / 1000}s"
                            }
                        }

                    }
                    countdown?.start()
                } else
                    LToast.show(map?.content)
            }
        }
    }
}
