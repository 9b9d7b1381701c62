/*
 * Screen for editing the member profile: on start it loads the current data in the background and
 * fills the form, and on commit it validates the fields and posts them. Both network calls run
 * inside doAsync because SHttp blocks the calling thread. Their results are applied in uiThread
 * because views may only be changed on the main thread.
 */
package com.cynovia

import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LJson
import com.sytera.vipthree.base.LStatusBarHelper
import com.sytera.vipthree.base.LToast
import kotlinx.android.synthetic.main.activity_shell_change_info.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class ShellChangeInfoActivity : LBaseActivity() {
    override fun setLayout(): Int = com.dieyu.yirongtuike.R.layout.activity_shell_change_info
    override fun initialized() {
        super.initialized()
        LStatusBarHelper.setStatusBarLightMode(this)
        doAsync {
            // Only the user_data object of the reply is parsed into ShellUserInfo.
            val info = LJson.fromJson<ShellUserInfo>(JSONObject(getChangeInfo())
                    .optJSONObject("user_data").toString())
            uiThread {
                edit_name.setText(info.username)
                // Phone is only displayed here; commitInfo sends the stored phone instead of this
                // field.
                tv_phone.setText(info.phone)
                edit_nickname.setText(info.nickname)
                edit_wxnum.setText(info.weixin)
                edit_reciveradd.setText(info.address)
            }
        }
        ivBack.setOnClickListener {
            finish()
        }
        tv_commit.setOnClickListener {
            val name = edit_name.text.toString()
            // Fields are checked in form order and only the first blank one is reported; input
            // made only of whitespace counts as blank.
            if (name.isBlank()) {
                LToast.show("姓名为空")
                return@setOnClickListener
            }
            val nickname = edit_nickname.text.toString()
            if (nickname.isBlank()) {
                LToast.show("昵称为空")
                return@setOnClickListener
            }
            val weixin = edit_wxnum.text.toString()
            if (weixin.isBlank()) {
                LToast.show("微信号为空")
                return@setOnClickListener
            }
            val address = edit_reciveradd.text.toString()
            if (address.isBlank()) {
                LToast.show("收货地址为空")
                return@setOnClickListener
            }
            doAsync {
                val message = JSONObject(commitInfo(name, nickname, weixin, address))
                uiThread {
                    // An error value of 0 means success and closes the screen, and since optInt
                    // yields 0 for a missing key, a reply without error also counts as success;
                    // otherwise the content text is shown and the form stays open.
                    if (message.optInt("error") == 0) {
                        LToast.show("修改成功")
                        finish()
                    } else {
                        LToast.show(message.optString("content"))
                    }
                }
            }
        }
    }


}
