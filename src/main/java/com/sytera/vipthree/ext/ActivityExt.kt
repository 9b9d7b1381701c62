/*
 * Chooses the first screen: a non-blank stored token opens the tab home screen, otherwise login
 * opens. The top-level wrapper gives Java callers the same check.
 */
package com.sytera.vipthree.ext

import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.ui.LoginActivity
import com.sytera.vipthree.ui.TabActivity

/**
 * 进入首页 Tab 界面
 */
fun LBaseActivity.ifStartHtkGuide() {
    TabActivity.start(this)
}

/**
 * token还存不存在
 * desc  是否要执行登录   意思是如果token不为空 则直接进入首页 反之进入登录
 */
fun LBaseActivity.tokenIsNullOrStratLogin() {
    // Whitespace-only tokens count as absent, because isBlank is true for them.
    if (!LSPUtils.get("token").isBlank()) {
        this.ifStartHtkGuide()
    } else {
        LoginActivity.start(this)
    }
}

/**
 * Without a separate JVM name, this and the extension would both compile to a static method taking
 * one LBaseActivity and clash.
 */
@JvmName("tokenIsNullOrStratLoginOf")
fun tokenIsNullOrStratLogin(activity: LBaseActivity) = activity.tokenIsNullOrStratLogin()
