/*
 * Saves the login response's user fields and token to LSPUtils, and removes them again on logout.
 */
package com.sytera.vipthree.utils

import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.model.BaseData7
import com.sytera.vipthree.model.LoginData

object LoginUtils {
    /**
     * 保存用户信息
     */
    fun saveLoginInfo(loginData: BaseData7<LoginData>) {
        LSPUtils.put("user_phone", loginData.data?.phone)
        LSPUtils.put("user_id", loginData.data?.id)
        LSPUtils.put("token", loginData.token)
        LSPUtils.put("password", loginData.data?.password)
        LSPUtils.put("promotion_model", loginData.data?.pattern_type)
        // The first login time is written only when none is stored, so later logins keep it until
        // clearLoginInfo removes it.
        if (LSPUtils.get("login_time_long", 0L) == 0L) {
            LSPUtils.put("login_time_long", System.currentTimeMillis())
        }
        LSPUtils.clear("yr_cookie")
        LSPUtils.put("login_out", false)
    }

    /**
     * 退出登录
     */
    fun clearLoginInfo() {
        // promotion_model is not among the cleared keys.
        LSPUtils.clear("user_phone")
        LSPUtils.clear("token")
        LSPUtils.clear("user_id")
        LSPUtils.clear("password")
        LSPUtils.clear("yr_cookie")
        LSPUtils.clear("login_time_long")
        LSPUtils.clear("login_out")
    }

}
