package com.sytera.vipthree.widget.popwindow

import android.app.Activity
import android.view.View

/**
 * What BasePopup is built from: the view to show, the activity it shows over, whether a touch
 * outside closes it, whether it animates in and out, and its size (px or a LayoutParams
 * constant).
 */
class WPopParams(
    val contentView: View,
    val activity: Activity,
    val isOutsideTouchable: Boolean,
    val useAnim: Boolean,
    val width: Int,
    val height: Int
)
