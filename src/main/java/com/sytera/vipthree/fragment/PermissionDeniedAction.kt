/*
 * A shared denial handler that shows a toast asking the user to enable the permission in app
 * settings.
 */
package com.sytera.vipthree.fragment

import com.sytera.vipthree.base.LToast
import com.yanzhenjie.permission.Action

internal object PermissionDeniedAction : Action<List<String>> {
    override fun onAction(permissions: List<String>) {
        LToast.show("权限被禁止，无法使用该功能，请到应用设置页手动开启")
    }
}
