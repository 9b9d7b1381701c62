/*
 * Denial callback for the storage and camera request; toasts that the permissions must be enabled
 * manually in app settings.
 */
package com.sytera.vipthree.fragment

import com.sytera.vipthree.base.LToast
import com.yanzhenjie.permission.Action

object ExternalStorageDeniedAction : Action<List<String>> {
    override fun onAction(t: List<String>?) {
        LToast.show("权限被禁止，无法使用该功能，请到应用设置页手动开启")
    }
}
