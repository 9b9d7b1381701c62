/*
 * A modal loading dialog built in code: a vertical box with a 36 dp spinner above a single-line
 * message. It cannot be dismissed by default. show() then sets the window to a 120 dp square.
 */
package com.sytera.vipthree.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class LLoadingView(context: Context, private val msg: String = "正在加载...", private val cancelAble: Boolean = false) :
    Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //弹窗整体样式
        val vLoad = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(
                dp2px(context, 15),
                dp2px(context, 15),
                dp2px(context, 15),
                dp2px(context, 15)
            )
        }
        //进度条样式
        val vProgress = ProgressBar(context).apply {
            // The view is added before its layoutParams are read. addView gives it
            // LinearLayout.LayoutParams; without that, layoutParams would be null and the cast
            // would fail.
            vLoad.addView(this)
            val lp = (layoutParams as LinearLayout.LayoutParams).apply {
                width = dp2px(context, 36)
                height = dp2px(context, 36)
            }
            layoutParams = lp
        }
        //文本样式
        val vText = TextView(context).apply {
            setText(msg)
            textSize = 12F
            setSingleLine()
            gravity = Gravity.CENTER
            // Added second, so the text sits under the spinner, 5 dp below it.
            vLoad.addView(this)
            val lp = (layoutParams as LinearLayout.LayoutParams).apply {
                width = dp2px(context, 120)
                topMargin = dp2px(context, 5)
            }
            layoutParams = lp
        }
        setContentView(vLoad)
        setCancelable(cancelAble)
    }

    override fun show() {
        super.show()
        // The size is set after super.show(). The window is only set up once the dialog is shown,
        // and setting it earlier could be overridden.
        window?.setLayout(dp2px(context, 120), dp2px(context, 120))
    }

    private fun dp2px(context: Context, dp: Int): Int {
        // Adding 0.5 rounds to the nearest pixel. For example, at density 2.0, 36 dp gives 72.5,
        // which becomes 72.
        return (context.resources.displayMetrics.density * dp + 0.5).toInt()
    }
}
