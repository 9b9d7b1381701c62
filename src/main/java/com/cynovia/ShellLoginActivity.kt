/*
 * Handles phone and password login. A click on the login button checks both fields and calls login
 * off the main thread. On success it saves the phone, id and uid with LSPUtils and opens
 * ShellMainActivity. On failure it shows the reply's message. The register button only shows a
 * toast, and start() opens this screen from the activity LAppManager reports as current.
 */
package com.cynovia

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LAppManager
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.widget.ShapeButton
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class ShellLoginActivity: LBaseActivity() {

    override fun setLayout(): Int = com.dieyu.yirongtuike.R.layout.activity_shell_login

    override fun initialized() {
        //登录
        findViewById<ShapeButton>(R.id.btn_login).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Trimming before the blank check makes whitespace-only input count as empty, and
                // the saved phone has no surrounding spaces.
                val phone = findViewById<EditText>(R.id.edit_phone).text.toString().trim()
                if(phone.isBlank()){
                    LToast.show("手机号为空")
                    return
                }
                // The password is read only after the phone passes, so each click shows at most
                // one warning.
                val psw = findViewById<EditText>(R.id.edit_psw).text.toString().trim()
                if(psw.isBlank()){
                    LToast.show("密码为空")
                    return
                }

                // The request runs on a background thread; the response JSON is parsed there,
                // before switching back to the UI thread. A failed request or a reply that is not
                // JSON is reported to the user.
                this@ShellLoginActivity.doAsync({ LToast.show("连接服务器失败，请重试") }) {
                    val result = login(phone, psw)
                    val json = JSONObject(result)

                    uiThread {
                        // optInt gives 0 when "error" is absent, so a reply without that key is
                        // treated as success.
                        if(json.optInt("error") == 0 ) {
                            LToast.show("登录成功")
                            LSPUtils.put("shell_phone",phone)
                            // Both id and uid come from the same "user_data" object of the reply.
                            LSPUtils.put("shell_id",json.optJSONObject("user_data").optString("id"))
                            LSPUtils.put("shell_uid",json.optJSONObject("user_data").optString("uid"))
                            startActivity(Intent(this@ShellLoginActivity, ShellMainActivity::class.java))
                            // Finishing here takes login off the back stack, so Back from the main
                            // screen does not return to it.
                            finish()

                        }else{
                            // The failure message is whatever text the reply carries under
                            // "content".
                            LToast.show(json.optString("content"))
                        }
                    }
                }
            }
        })

        //免费注册
        findViewById<ShapeButton>(R.id.btn_regist).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
               // No registration request is made; the toast says registration is not open in this
               // version and to contact support for an account.
               LToast.show("当前版本未开放注册，请联系客服获取账号")
            }
        })
    }

    companion object{
        fun start(){
            // The current activity serves as the launch context, so callers need no context of
            // their own.
            val activity = LAppManager.getNowActivity()
            activity.startActivity<ShellLoginActivity>()
        }
    }
}
