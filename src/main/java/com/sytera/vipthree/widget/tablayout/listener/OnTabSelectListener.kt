package com.sytera.vipthree.widget.tablayout.listener

/**
 * Tab taps: onTabSelect for a tab that was not current, onTabReselect for the current one.
 */
interface OnTabSelectListener {
    fun onTabSelect(position: Int)

    fun onTabReselect(position: Int)
}
