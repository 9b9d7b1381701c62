/*
 * On click, requests storage-write and camera permissions for the fragment; a grant runs
 * AvatarPermissionAction with this listener, and a denial runs ExternalStorageDeniedAction.
 */
package com.sytera.vipthree.fragment

import android.view.View
import com.yanzhenjie.permission.AndPermission

class ExternalStorageClickListener(val fragment: TabMineFragment)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        AndPermission.with(fragment).runtime().permission(
                arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
        ).onGranted(AvatarPermissionAction(this)).onDenied(ExternalStorageDeniedAction).start()

    }
}
