package com.sytera.vipthree.base

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * 提示弹窗
 */
object LEvalDialog {

    fun showContentDialog(ctx: Context, content: String, iconRes: Int) {
        // The content is shown as the title beside the icon, and the single button only closes the
        // dialog.
        AlertDialog.Builder(ctx).setIcon(iconRes).setTitle(content).setPositiveButton("确定", null).show()
    }

    /**
     * The right button reports true and the left one false; closing without a choice calls
     * onCancelListener.
     */
    fun showDialog(
        ctx: Context, msg: String, onPositiveClick: (Boolean) -> Unit,
        rightTxt: String, leftTxt: String, onCancelListener: () -> Unit
    ) {
        // A button press closes the dialog without calling onCancelListener. Only back or a tap
        // outside reaches it.
        AlertDialog.Builder(ctx).setMessage(msg)
            .setPositiveButton(rightTxt) { _, _ -> onPositiveClick(true) }
            .setNegativeButton(leftTxt) { _, _ -> onPositiveClick(false) }
            .setOnCancelListener { onCancelListener() }
            .show()
    }
}
