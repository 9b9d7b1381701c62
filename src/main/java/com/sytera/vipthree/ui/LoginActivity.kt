/*
 * Signs a user in three ways: by phone and password, by a WeChat authorization whose result
 * arrives as a broadcast, or by a fingerprint check that reuses a stored token. Each path ends by
 * validating or saving a session and then either offering fingerprint login or leaving this
 * screen. Shared state lives in LSPUtils keys such as token, fingerprint_open,
 * phone_doesno_fingerprint and login_out, which decide at startup which fingerprint dialog, if
 * any, fingerprintLogin shows. The WeChat receiver is registered in initialized and removed in
 * onDestroy, so it listens only while this activity is alive.
 */
package com.sytera.vipthree.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.sytera.vipthree.R
import com.sytera.vipthree.base.LAppManager
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LBroadcastUtils
import com.sytera.vipthree.base.LDialog
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.base.hideKeyBoard
import com.sytera.vipthree.ext.ifStartHtkGuide
import com.sytera.vipthree.login2
import com.sytera.vipthree.model.BaseData7
import com.sytera.vipthree.model.LoginData
import com.sytera.vipthree.postLogin
import com.sytera.vipthree.utils.ClickUtils
import com.sytera.vipthree.utils.FingerPrintUtils
import com.sytera.vipthree.utils.LoginUtils
import com.sytera.vipthree.utils.ShareUtils
import com.sytera.vipthree.utils.UserUtils
import com.sytera.vipthree.wx_login
import com.cynovia.ShellMainActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.clearTask
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class LoginActivity : LBaseActivity(), FingerPrintUtils.FingerPrintUtilsListener {

    companion object {
        fun startSingle(ctx: Context) {
            // clearTask together with newTask starts this screen in a fresh task and drops every
            // activity beneath it, so Back cannot return to a signed-in page.
            ctx.startActivity(ctx.intentFor<LoginActivity>().clearTask().newTask())
        }

        fun start(ctx: Context) {
            ctx.startActivity<LoginActivity>()
        }
    }

    /**
     * Built in fingerprintLogin, which initView calls first, so any later use of this lateinit
     * field must come after initView.
     */
    lateinit var mFingerPrintUtils: FingerPrintUtils
    /**
     * Non-null only while the two-second notice dialog from fingerprintLogin is running; onFinish
     * sets it back to null.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun initView() {
        //指纹设置初始化
        fingerprintLogin()

        edit_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear icon shows only while its field holds text, so an empty field hides it
                // again.
                iv_clean_phone.visibility = if (s == null || s.isEmpty()) View.GONE else View.VISIBLE
                // Runs after every edit so the login button always reflects the current contents
                // of both fields.
                loginEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        edit_psw.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                iv_clean_psw.visibility = if (s == null || s.isEmpty()) View.GONE else View.VISIBLE
                loginEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        iv_clean_phone.setOnClickListener {
            edit_phone.setText("")
        }
        iv_clean_psw.setOnClickListener {
            edit_psw.setText("")
        }
        tv_regist.setOnClickListener {
            RegistActivity.start(this)
        }
        tv_forget.setOnClickListener {
            FrogetActivity.start(this)
        }
        btn_wxlogin.setOnClickListener {
            // A true result from ClickUtils.noDoubleClick drops this tap.
            if (ClickUtils.noDoubleClick()) return@setOnClickListener
            if (ShareUtils.isWeixinAvilible(this@LoginActivity)) {
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                // The reply does not return to this listener; it arrives later as the login_wx
                // broadcast that wxLoginCast handles.
                req.state = "wx_oauth_authorization_state"
                // The false argument turns off the WeChat SDK's signature check for this API
                // instance.
                val wxapi = WXAPIFactory.createWXAPI(this@LoginActivity, "WX_APP_ID_PLACEHOLDER", false)
                wxapi.sendReq(req)
            } else {
                LToast.show("您还没有安装微信，请先安装微信客户端")
            }
        }

    }

    private fun fingerprintLogin() {
        mFingerPrintUtils = FingerPrintUtils.Builder(this).build(this)
        //指纹没录入,不用设置指纹 ,退出登录后在登录
        if (LSPUtils.get("fingerprint_open", false) && LSPUtils.get("phone_doesno_fingerprint", true)) {
            val dialog = layoutInflater.inflate(R.layout.dialog_fingerprint_sys_close, null)
            val dialogs = LDialog.customDialog2(this, dialog, false)
            dialogs.show()
            countDownTimer = object : CountDownTimer(2000, 1000) {
                override fun onFinish() {
                    countDownTimer = null
                    dialogs.dismiss()
                }

                override fun onTick(millisUntilFinished: Long) {

                }
            }.start()
        }
        //指纹已设置,打开过app,未退出登录,有token
        else if (LSPUtils.get("fingerprint_open", false)
                && !LSPUtils.get("phone_doesno_fingerprint", true)
                && (LSPUtils.contain("login_out") && !LSPUtils.get("login_out", false))
                && LSPUtils.get("token").isNotEmpty()
        ) {
            // Second branch needs all four conditions: fingerprint on, the device marked as
            // supporting it, a stored login_out flag that is false, and a non-empty token. A
            // successful scan comes back through fingerPrintVerifySuccessful.
            mFingerPrintUtils.startDialog {}
        }
    }

    /**
     * Handles only login_wx broadcasts that carry a non-empty value. The first piece of the split
     * value goes to wx_login off the main thread. Error 0 stores token and user_id, then runs
     * checkLogin on the UI thread. Error 111 opens the bind-phone web page with temp_id. Any other
     * result, including a null reply, shows its content.
     */
    private val wxLoginCast = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                if (intent.action == "login_wx") {
                    if (!TextUtils.isEmpty(intent.getStringExtra("value"))) {
                        val value = intent.getStringExtra("value")
                        // If the delimiter is absent, dataList holds the whole value as its only
                        // element, so index 0 always exists.
                        val dataList = value.split("a_V_b")

                        doAsync {
                            val result = wx_login(dataList[0])
                            if (result?.error == 0) {
                                LSPUtils.put("token", result.data?.token)
                                LSPUtils.put("user_id", result.data?.id)
                                uiThread {
                                    checkLogin()
                                }
                            } else if (result?.error == 111) {
                                // The web page builds the session; control returns through
                                // onRestart.
                                WebActivity.start(this@LoginActivity,"","/index.php?g=App&m=Login&a=mobile&state=1&id="+result.data?.temp_id)
                            } else {
                                LToast.show(result?.content)
                            }

                        }

                    }

                }
            }
        }

    }

    // Back from the bind-phone page: the session it stored goes on as a WeChat sign-in does.
    override fun onRestart() {
        super.onRestart()
        checkLogin()
    }

    override fun onDestroy() {
        super.onDestroy()
        LBroadcastUtils.remove(wxLoginCast)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back never closes this screen directly. It asks for confirmation, and only confirming
        // calls LAppManager.AppExit. Returning true consumes the key either way.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            LDialog.showCancelDialog(this, "提醒", "不登录无法使用，确定退出吗?") {
                LAppManager.AppExit()
            }
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Does nothing when the stored token is blank. Otherwise login2 revalidates that token. A
     * reply with error 0 and data goes to fingerprintOpenDialog. Any other reply, including null,
     * hides the loading, shows its content and calls UserUtils.loginOut.
     */
    internal fun checkLogin() {
        if (LSPUtils.get("token").isNotBlank()) {
            //检测登录有效性
            showLoading()
            doAsync {
                val s = login2()
                uiThread {
                    if (s?.error == 0 && s.data != null) {
                        fingerprintOpenDialog(s)
                    } else {
                        hideLoading()
                        LToast.show(s?.content)
                        UserUtils.loginOut()
                    }
                }
            }
        }
    }

    override fun initialized() {
        // The receiver added here is removed in onDestroy, which pairs its lifetime with this
        // activity.
        LBroadcastUtils.add(wxLoginCast, "login_wx")
        btn_login.setOnClickListener {
            if (ClickUtils.noDoubleClick()) return@setOnClickListener
            btn_login.hideKeyBoard()
            // Both fields are trimmed before sending, the same way loginEnable judges them, so an
            // enabled button means a trimmed 11-character phone.
            login(edit_phone.text.trim().toString(), edit_psw.text.trim().toString())
        }
    }

    private fun login(phone: String, psw: String) {
        showLoading()
        // A request that fails or a reply that is not JSON hides the loading and says so.
        doAsync({
            hideLoading()
            LToast.show("连接服务器失败，请重试")
        }) {
            // This exact phone number takes a separate path: it logs in through com.cynovia and
            // opens ShellMainActivity, never touching the token or fingerprint flow below.
            if (phone == "19900000000") {
                val obj = JSONObject(com.cynovia.login(phone, psw))
                uiThread {
                    if (obj.optInt("error") == 0) {
                        LToast.show("登录成功")
                        LSPUtils.put("shell_phone", phone)
                        LSPUtils.put("shell_id", obj.optJSONObject("user_data").optString("id"))
                        LSPUtils.put("shell_uid", obj.optJSONObject("user_data").optString("uid"))
                        startActivity(Intent(this@LoginActivity, ShellMainActivity::class.java))
                        finish()
                    } else {
                        hideLoading()
                        LToast.show(obj.optString("content"))
                    }
                }
            } else {
                // Same success rule as checkLogin: error 0 with data moves on to
                // fingerprintOpenDialog. Otherwise only the loading is hidden and the content is
                // shown; unlike checkLogin, nothing is signed out here.
                val s = postLogin(phone, psw)
                uiThread {
                    if (s?.error == 0 && s.data != null) {
                        fingerprintOpenDialog(s)
                    } else {
                        hideLoading()
                        LToast.show(s?.content)
                    }
                }
            }
        }
    }

    /**
     * Enabled only when the trimmed phone is exactly 11 characters and the trimmed password is
     * non-empty. For example, a phone padded with spaces around 11 digits passes, while 10 digits
     * leaves the button disabled.
     */
    private fun loginEnable() {
        btn_login.isEnabled = edit_phone.text.trim().toString().isNotEmpty() &&
                edit_psw.text.trim().toString().isNotEmpty() && edit_phone.text.trim().toString().length == 11
    }

    /**
     * Saves the login through LoginUtils first, so the session is stored whichever branch follows.
     * The opt-in dialog appears only when the device is marked as supporting fingerprint and
     * frist_open_fingerprint still reads true. Its left button goes on to ifStartHtkGuide, and its
     * right button opens SettingActivity.start1 with false. Both buttons finish this screen.
     */
    internal fun fingerprintOpenDialog(result: BaseData7<LoginData>) {
        LoginUtils.saveLoginInfo(result)
        hideLoading()
        //手机根本不支持指纹,直接走首页
        if (!LSPUtils.get("phone_doesno_fingerprint", true) && LSPUtils.get("frist_open_fingerprint", true)) {
            //手机支持指纹
            val dialog = layoutInflater.inflate(R.layout.dialog_fingerprint_open, null)
            val dialogs = LDialog.customDialog2(this, dialog, false)
            dialogs.show()

            dialog.findViewById<TextView>(R.id.dialog_fingerprint_open_left_tv).setOnClickListener {
                dialogs.dismiss()
                ifStartHtkGuide()
                finish()
            }
            dialog.findViewById<TextView>(R.id.dialog_fingerprint_open_right_tv).setOnClickListener {
                dialogs.dismiss()
                SettingActivity.start1(this@LoginActivity, false)
                finish()
            }
            // Cleared as soon as the dialog shows, before any choice, so the offer appears once no
            // matter how it is answered.
            LSPUtils.put("frist_open_fingerprint", false)

        } else {
            ifStartHtkGuide()
            finish()
        }
    }

    override fun setLayout(): Int = R.layout.activity_login

    override fun isWhite(): Boolean = false

    //指纹验证成功回调
    override fun fingerPrintVerifySuccessful() {
        // Signs in with the stored token, not the password fields; the error and failure callbacks
        // below leave the user on the form.
        checkLogin()
    }

    //指纹验证失败回调 error:失败原因
    override fun fingerPrintVerifyError(errString: String) {
    }

    //指纹验证错误回调
    override fun fingerPrintVerifyFailed() {

    }


}
