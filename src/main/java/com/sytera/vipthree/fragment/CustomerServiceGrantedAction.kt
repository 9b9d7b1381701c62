/*
 * After the permissions are granted, builds a relative customer-service evaluation URL from the
 * stored user id and token and opens it in WebActivity.
 */
package com.sytera.vipthree.fragment

import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.ui.WebActivity
import com.yanzhenjie.permission.Action

class CustomerServiceGrantedAction(private val fragment: TabMineFragment)
    : Action<List<String>> {
    override fun onAction(permissions: List<String>) {
        // The fragment must still be attached when the callback runs, or context!! throws.
        val context = fragment.context!!
        val uid = LSPUtils.get("user_id")
        val token = LSPUtils.get("token")
        val url = "/index.php?g=App&m=Serevaluate&a=service&uid=$uid&token=$token"
        WebActivity.start(context, "客服评价", url)
    }
}
