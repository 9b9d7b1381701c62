/*
 * Builds the app's dialogs on AlertDialog: fixed-width or frameless custom views, confirm and list
 * choices, and a titled two-button dialog. Sizes are given in dp and turned into pixels by dp2px.
 */
package com.sytera.vipthree.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sytera.vipthree.R

/**
 * 弹窗
 */
object LDialog {

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5
     * + 0.5 = 28.
     */
    fun dp2px(ctx: Context, dp: Int): Int = (ctx.resources.displayMetrics.density * dp + 0.5).toInt()

    /**
     * Shows view in a dialog widthDp wide and returns it, already showing.
     */
    fun customDialog(ctx: Context, view: View, widthDp: Int, cancelable: Boolean = true): AlertDialog {
        val dialog = AlertDialog.Builder(ctx).setView(view).setCancelable(cancelable).create()
        dialog.show()
        // Width is set once the dialog is showing; the height wraps the content.
        dialog.window?.setLayout(dp2px(ctx, widthDp), ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    /**
     * A frameless dialog around view; the caller shows it.
     */
    fun customDialog2(ctx: Context, view: View, cancelable: Boolean): AlertDialog =
        AlertDialog.Builder(ctx).setView(view).setCancelable(cancelable).create().apply {
            // A transparent window background drops the dialog's own frame, so only view's own
            // background shows.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

    /**
     * A frameless dialog of a fixed size; the caller shows it.
     */
    fun customDialogV2(ctx: Context, view: View, widthDp: Int, heightDp: Int, cancelable: Boolean): AlertDialog =
        customDialog2(ctx, view, cancelable).apply {
            window?.setLayout(dp2px(ctx, widthDp), dp2px(ctx, heightDp))
        }

    fun showCancelDialog(ctx: Context, title: String, msg: String, onOk: () -> Unit) {
        // Only the OK button runs onOk; the cancel button just closes the dialog.
        AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
            .setPositiveButton("确定") { _, _ -> onOk() }
            .setNegativeButton("取消", null)
            .show()
    }

    fun showListDialog(ctx: Context, title: String, items: Array<String>, onPick: (index: Int) -> Unit) {
        // which is the index of the tapped entry in items.
        AlertDialog.Builder(ctx).setTitle(title).setItems(items) { _, which -> onPick(which) }.show()
    }

    fun baseHeadDialog(
        inflater: LayoutInflater, ctx: Context, title: String, msg: String,
        okText: String, cancelText: String, onOk: () -> Unit
    ) {
        val view = inflater.inflate(R.layout.dialog_base_head, null)
        // Built 300 dp wide and already showing, so the texts and listeners below are set on a
        // visible dialog.
        val dialog = customDialog(ctx, view, 300)
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_msg).text = msg
        view.findViewById<TextView>(R.id.tv_cancel).apply {
            text = cancelText
            setOnClickListener { dialog.dismiss() }
        }
        view.findViewById<TextView>(R.id.tv_ok).apply {
            text = okText
            setOnClickListener {
                // Dismissing before onOk lets onOk open another dialog without this one left on
                // screen.
                dialog.dismiss()
                onOk()
            }
        }
    }
}
