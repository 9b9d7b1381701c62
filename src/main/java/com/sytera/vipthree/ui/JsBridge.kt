/*
 * Lets page script end the hosting activity: a non-empty key returns as the "verifyCode" extra
 * with result code 1, while an empty key or closeVerify only toasts and finishes.
 */
package com.sytera.vipthree.ui

import android.app.Activity
import android.content.Intent
import android.webkit.JavascriptInterface

import com.sytera.vipthree.base.LToast

class JsBridge(private var ac:Activity?) {
    @JavascriptInterface
    fun getVerifyKey(data:String = "") {
        if(data.isEmpty()){
            LToast.show("验证失败，请重试")
            ac?.finish()
            // Cleared so later calls do nothing.
            ac = null
            return
        }
        val intent = Intent()
        intent.putExtra("verifyCode",data)
        ac?.setResult(1,intent)
        ac?.finish()
        ac = null
    }

    @JavascriptInterface
    fun closeVerify() {
        LToast.show("取消验证")
        ac?.finish()
        ac = null
    }
}
