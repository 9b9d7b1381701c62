/*
 * On click, asks AndPermission for storage-write and camera permissions; a grant opens the
 * customer-service page, and a denial shows a settings toast.
 */
package com.sytera.vipthree.fragment

import android.view.View
import com.yanzhenjie.permission.AndPermission

class CustomerServiceClickListener(private val fragment: TabMineFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        AndPermission.with(fragment)
                .runtime()
                .permission(
                        arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                )
                .onGranted(CustomerServiceGrantedAction(fragment))
                .onDenied(CustomerServiceDeniedAction)
                .start()
    }
}
