/*
 * Adapts a title and two icon ints to CustomTabEntity, whose three getters just return these
 * mutable properties, so later changes show up in the next call.
 */
package com.sytera.vipthree.model

import com.sytera.vipthree.widget.tablayout.listener.CustomTabEntity

/**
 * Both icon ids default to 0 when only a title is passed.
 */
class TabEntity constructor(
    var title: String,
    var selectedIcon: Int = 0,
    var unSelectedIcon: Int = 0
) : CustomTabEntity {
    override fun getTabTitle(): String {
       return title
    }

    override fun getTabSelectedIcon(): Int {
       return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
      return unSelectedIcon
    }

}
