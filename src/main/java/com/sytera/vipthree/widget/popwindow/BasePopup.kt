package com.sytera.vipthree.widget.popwindow

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

/**
 * A PopupWindow built from WPopParams. It is focusable, so the back key closes it.
 */
class BasePopup(params: WPopParams) {
    val contentView: View = params.contentView
    private val activity = params.activity
    val mPopup = PopupWindow(contentView, params.width, params.height, true).apply {
        isOutsideTouchable = params.isOutsideTouchable
        // A background is needed for outside touches and the back key to reach the popup.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = if (params.useAnim) android.R.style.Animation_Dialog else 0
    }

    /**
     * Shows the popup against an edge of the activity's window: DIRECTION_BOTTOM (-4) puts it at
     * the bottom of the screen; any other value centres it.
     */
    fun showAtDirection(direction: Int) {
        val gravity = if (direction == DIRECTION_BOTTOM) Gravity.BOTTOM else Gravity.CENTER
        mPopup.showAtLocation(activity.window.decorView, gravity, 0, 0)
    }

    /** Shows the popup just below anchor, aligned with its left edge. */
    fun showAsDropDown(anchor: View) {
        mPopup.showAsDropDown(anchor)
    }

    fun dismiss() {
        mPopup.dismiss()
    }

    companion object {
        const val DIRECTION_BOTTOM = -4
    }
}
