package com.sytera.vipthree.widget

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * Tab title that grows to full size as its page is scrolled in and shrinks to minScale as it is
 * scrolled out, on top of the colour change of its parent.
 */
class ScaleTransitionPagerTitleView(context: Context) : ColorTransitionPagerTitleView(context) {

    private val minScale = 0.75f

    override fun onEnter(index: Int, totalCount: Int, fraction: Float) {
        super.onEnter(index, totalCount, fraction)
        scaleX = minScale + (1f - minScale) * fraction
        scaleY = scaleX
    }

    override fun onLeave(index: Int, totalCount: Int, fraction: Float) {
        super.onLeave(index, totalCount, fraction)
        scaleX = 1f + (minScale - 1f) * fraction
        scaleY = scaleX
    }
}
