/*
 * When this permission Action fires, it shows a two-item chooser: picking the first item opens the
 * camera through PhotoUtils and picking the second opens the gallery, both for the owning
 * listener's fragment.
 */
package com.sytera.vipthree.fragment

import com.sytera.vipthree.base.LDialog
import com.sytera.vipthree.base.PhotoUtils
import com.yanzhenjie.permission.Action

internal class AvatarPermissionAction(private val owner: ExternalStorageClickListener) :
    Action<List<String>> {

    override fun onAction(permissions: List<String>) {
        // The !! throws if the fragment is no longer attached and has no context when the
        // permission result arrives.
        val context = owner.fragment.context!!

        LDialog.showListDialog(
            context,
            "请选择",
            arrayOf("拍照", "相册")
        ) {
            // The index matches the order of the option array, so 0 is the camera and 1 is the
            // gallery; any other value does nothing.
            when (it) {
                0 -> PhotoUtils.takePhoto(owner.fragment)
                1 -> PhotoUtils.takeGalley(owner.fragment)
            }
        }
    }
}
