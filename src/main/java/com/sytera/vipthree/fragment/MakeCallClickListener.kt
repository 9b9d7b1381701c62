/*
 * Handles a click on the "make call" control in TabMineFragment. The phone number is read from the
 * tag of the iv_makecall ImageView. A blank tag shows a toast and stops there. Otherwise a confirm
 * dialog shows the number, and on confirmation the CALL_PHONE runtime permission is requested. If
 * the permission is granted, the number is dialled; if it is denied, the shared
 * PermissionDeniedAction toast is shown.
 */
package com.sytera.vipthree.fragment

import android.Manifest
import android.view.View
import android.widget.ImageView

import com.sytera.vipthree.R
import com.sytera.vipthree.base.LDialog
import com.sytera.vipthree.base.LToast
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import org.jetbrains.anko.makeCall

internal class MakeCallClickListener(
    private val fragment: TabMineFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.run {
            // The tag is the only source of the number, so whatever code sets it controls whether
            // calling is possible at all.
            if (requireView().findViewById<ImageView>(R.id.iv_makecall).tag.toString()
                    .isBlank()
            ) {
                LToast.show("好友未开放手机号")
                return@run
            }
            // If the fragment is detached, context is null and the click is silently ignored.
            context?.apply {
                LDialog.showCancelDialog(this, "拨打客服电话", requireView().findViewById<ImageView>(R.id.iv_makecall).tag.toString()) {
                    // The permission is requested only after the user confirms in the dialog, so
                    // cancelling never triggers a system permission prompt.
                    AndPermission.with(context)
                        .runtime()
                        .permission(Manifest.permission.CALL_PHONE)
                        .onGranted(object : Action<List<String>> {
                            override
                            fun onAction(list: List<String>) {
                                // The tag is read again at grant time, so the dialled number is
                                // whatever the tag holds when permission is granted.
                                this@apply.makeCall(requireView().findViewById<ImageView>(R.id.iv_makecall).tag.toString())
                            }
                        })
                        .onDenied(PermissionDeniedAction)
                        .start()
                }
            }
        }
    }
}
