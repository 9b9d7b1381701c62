/*
 * Logs the user out by clearing stored login data and opening LoginActivity.
 */
package com.sytera.vipthree.utils

import com.sytera.vipthree.base.LAppManager
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.ui.LoginActivity
import com.sytera.vipthree.update_jg_id
import org.jetbrains.anko.doAsync

object UserUtils {
    /**
     * 退出登录
     */
    fun loginOut() {
        // user_id is read before clearLoginInfo removes it, then passed with an empty string to
        // update_jg_id on a background thread.
        val id = LSPUtils.get("user_id")
        doAsync {
            update_jg_id(id, "")
        }
        LoginUtils.clearLoginInfo()
        // LoginActivity is skipped when the current activity's string form already contains
        // LoginActivity, so logging out from it does not start a second one.
        if (!LAppManager.nowActivity.toString().contains("LoginActivity")) {
            LoginActivity.startSingle(LAppManager.nowActivity)
        }
    }
}
