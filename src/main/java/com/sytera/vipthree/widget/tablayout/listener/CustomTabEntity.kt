package com.sytera.vipthree.widget.tablayout.listener

/**
 * One tab of CommonTabLayout: its title and the icons for the selected and unselected state
 * (drawable ids, 0 for none).
 */
interface CustomTabEntity {
    fun getTabTitle(): String

    fun getTabSelectedIcon(): Int

    fun getTabUnselectedIcon(): Int
}
