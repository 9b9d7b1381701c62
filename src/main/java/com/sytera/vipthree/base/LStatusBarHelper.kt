/*
 * Makes an activity's status bar white with dark icons, replacing any system UI flags set earlier,
 * fullscreen layout included.
 */
package com.sytera.vipthree.base

import android.app.Activity
import android.graphics.Color
import android.view.View

object LStatusBarHelper {
    /**
     * White status bar with dark icons.
     */
    fun setStatusBarLightMode(activity: Activity) {
        activity.window.statusBarColor = Color.WHITE
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
