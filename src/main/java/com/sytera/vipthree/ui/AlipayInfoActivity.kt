/*
 * Binds or changes the logged-in user's Alipay account. The screen fills in the real name and
 * current account, sends an SMS code to the stored phone after a verification step, and submits
 * name, account and code. The get-code button opens WebVerifyActivity. Its result comes back
 * through onActivityResult, which passes randstr and ticket to sendSMS. When the SMS request
 * succeeds, sendSMS runs a 60-second countdown on the button. After a successful submit, each
 * stacked activity whose simple class name is one of three binding screens is removed from
 * LAppManager's stack and finished.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LAppManager
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LJson
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.bingZFB
import com.sytera.vipthree.model.MemberDetModel
import com.sytera.vipthree.model.TxVerifyData
import com.sytera.vipthree.smsVerification
import com.sytera.vipthree.utils.ClickUtils
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_alipay_info.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class AlipayInfoActivity : LBaseActivity() {
    /**
     * Stored user phone. In this file it is set only inside the initialized callback, so it stays
     * blank until then and the code request refuses to start.
     */
    var phone: String = ""
    /**
     * Resend timer that is running, or null when none runs.
     */
    private var countdown: CountDownTimer? =null


    override fun initView() {
        iv_title_back.setOnClickListener {
            finish()
        }
        tv_title_finish.visibility = View.GONE

        // Initial title from the "change" extra, which defaults to false. The initialized callback
        // later overwrites it based on whether an account exists.
        if(intent.getBooleanExtra("change",false)){
            tv_title_text.text = "修改支付宝"
        }else{
            tv_title_text.text = "绑定支付宝"
        }

        btn_getqr.setOnClickListener {
            // A true result from ClickUtils.noDoubleClick drops this click.
            if(ClickUtils.noDoubleClick())return@setOnClickListener
            if(phone.isBlank()){
                LToast.show("手机号为空，请返回重新打开")
                return@setOnClickListener
            }
            // The verification result returns in onActivityResult under
            // WebVerifyActivity.webVerifyCode.
            WebVerifyActivity.start(this)
        }
        btn_commit.setOnClickListener {
            if(ClickUtils.noDoubleClick())return@setOnClickListener
            val name = tv_alipay_name.text.toString().trim()
            if(name.isBlank()){
                LToast.show("支付宝姓名为空")
                return@setOnClickListener
            }
            val account = edit_alipay_num.text.toString().trim()
            if(account.isBlank()){
                LToast.show("支付宝账号为空")
                return@setOnClickListener
            }
            val qrcode = edit_qrcode.text.toString().trim()
            if(qrcode.isBlank()){
                LToast.show("验证码为空")
                return@setOnClickListener
            }
            doAsync {
                // User id and phone are read again from LSPUtils here, not from the phone field.
                val data = bingZFB(LSPUtils.get("user_id"),LSPUtils.get("user_phone"),qrcode,account,name)
                uiThread {
                    // A null response or a nonzero error shows the server content instead of
                    // success.
                    if(data==null||data.error!=0){
                        LToast.show(data?.content)
                    }else {
                        LToast.show("修改成功")
                        // close every Alipay binding screen still on the stack
                        val arr = arrayOf("BindAlipayActivity","MyAlipayActivity","AlipayInfoActivity")
                        // Walks the stack from top to bottom, so removing an entry never shifts an
                        // index still to be visited.
                        for (i in LAppManager.size -1 downTo  0) {
                            val act = LAppManager.activityStack[i] as LBaseActivity
                            val name= act.javaClass.name
                            // Keeps the text after the last dot. For example,
                            // com.sytera.vipthree.ui.MyAlipayActivity gives MyAlipayActivity,
                            // which matches the list; this screen matches too.
                            val subname = name.substring(name.lastIndexOf(".")+1,name.length)
                            if(arr.contains(subname)){
                                LAppManager.activityStack.remove(act)
                                act.finish()
                            }
                        }
                    }
                }
            }

        }
    }

    override fun initialized() {
        MemberDetModel.getQuanXModel {
            tv_alipay_name.text = it.idcard_real_name

            var zfb = it.zfb
            // A null or blank account means a first binding; otherwise the current account is
            // prefilled for change.
            if (zfb == null||zfb.isBlank()){
                tv_title_text.text = "绑定支付宝"
            } else {

                tv_title_text.text = "修改支付宝"
                edit_alipay_num.setText(it.zfb)
            }
            phone = LSPUtils.get("user_phone")
            // Masks the middle of an 11-digit number, e.g. 13812345678 becomes 138****5678; a
            // stored phone shorter than 11 characters (or none) is shown as it is.
            tv_phone.text = if (phone.length < 11) phone else phone.substring(0,3)+"****"+phone.substring(7,11)
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            WebVerifyActivity.webVerifyCode -> {
                // Only resultCode 1 leads to an SMS request; other codes are ignored.
                if(resultCode==1){
                    val txVerifyData = data?.getStringExtra("verifyCode")?.let {
                        LJson.gson.fromJson<TxVerifyData>(it, object : TypeToken<TxVerifyData>() {}.type)
                    }
                    // A missing verifyCode extra leaves both values empty, and they are still
                    // sent.
                    val randstr = txVerifyData?.randstr ?:""
                    val ticket = txVerifyData?.ticket ?:""
                    sendSMS(randstr, ticket)
                }
            }
        }
    }

    override fun onDestroy() {

        // Cancelled, so no later tick touches the button of the closed screen.
        countdown?.cancel()
        countdown = null
        super.onDestroy()
    }

    private fun sendSMS(randstr:String,ticket:String){

        doAsync {
            val data = smsVerification(phone,1,ticket,randstr)
            uiThread {
                if(data==null||data.error!=0){
                    LToast.show(data?.content)
                }else {
                    LToast.show("验证码发送成功")
                    // 60000 ms with 1000 ms ticks. Each tick shows whole seconds left, for example
                    // 59999 ms shows "59s", and keeps the button unclickable until onFinish
                    // restores it.
                    countdown = object : CountDownTimer(60000,1000){
                        override fun onFinish() {
                            runOnUiThread {
                                btn_getqr.text = "重新获取"
                                countdown=null
                                btn_getqr.isClickable =true
                            }
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            runOnUiThread {
                                btn_getqr.isClickable = false
                                btn_getqr.text = "${millisUntilFinished/1000}s"
                            }

                        }

                    }
                    countdown?.start()
                }
            }
        }
    }


    companion object {
        /**
         * change picks the initial title; it defaults to the binding title.
         */
        fun start(ctx: Context,change: Boolean=false){
            ctx.startActivity<AlipayInfoActivity>("change" to change)
        }
    }
    override fun setLayout(): Int {
        return R.layout.activity_alipay_info
    }
}
