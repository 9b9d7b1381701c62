/*
 * Reports whether a call comes within 500 ms of the previous call, so callers can ignore rapid
 * repeated clicks.
 */
package com.sytera.vipthree.utils

object ClickUtils {
    private var lastClickTime:Long = 0

    fun noDoubleClick():Boolean{
        if (System.currentTimeMillis() - lastClickTime < 500){
            lastClickTime = System.currentTimeMillis()
            return true
        }
        lastClickTime = System.currentTimeMillis()

        return false
    }
}
