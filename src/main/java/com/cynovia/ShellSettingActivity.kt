/*
 * Shows a settings screen with a light status bar and four tap targets. Exit goes to the login
 * screen, the back arrow closes this screen, and two text items each open a fixed web page in
 * WebActivity with its own title.
 */
package com.cynovia

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LStatusBarHelper
import com.sytera.vipthree.ui.LoginActivity
import com.sytera.vipthree.ui.WebActivity

class ShellSettingActivity : LBaseActivity() {
    override fun setLayout(): Int {
        return com.dieyu.yirongtuike.R.layout.activity_shell_setting
    }

    override fun initialized() {
        super.initialized()

        LStatusBarHelper.setStatusBarLightMode(this)
        findViewById<TextView>(R.id.tv_exit).setOnClickListener {
            // FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the task and closes the
            // activities above it. The finish() call that follows also removes this screen, so
            // exiting leaves the login screen on top.
            startActivity(Intent(this@ShellSettingActivity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_shell_zcxy).setOnClickListener {
            // start9 receives this activity, the page title shown to the user and the address to
            // open.
            WebActivity.start9(this, "注册协议",
                    "https://shell.example/registerPro.html")
        }
        findViewById<TextView>(R.id.tv_shell_ystk).setOnClickListener {
            WebActivity.start9(this, "隐私条款",
                    "https://shell.example/privacyPolicy.html")
        }
    }
}
