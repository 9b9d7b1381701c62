/*
 * Shows a static service screen from its layout, with a light status bar, and closes itself when
 * the back arrow is tapped.
 */
package com.cynovia

import android.widget.ImageView
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LStatusBarHelper

class ShellServiceActivity : LBaseActivity() {
    override fun setLayout(): Int {
        return com.dieyu.yirongtuike.R.layout.activity_shell_service
    }

    override fun initialized() {
        super.initialized()
        LStatusBarHelper.setStatusBarLightMode(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }
}
