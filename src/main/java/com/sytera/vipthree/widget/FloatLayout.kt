package com.sytera.vipthree.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Flow layout: children are placed left to right at their measured size and wrap to a new row
 * when the next one would not fit the width. Children and rows are GAP_DP apart.
 */
class FloatLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {
    private val gap = (GAP_DP * resources.displayMetrics.density).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val (usedWidth, usedHeight) = flow(maxWidth) { _, _, _ -> }
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(usedHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        flow(r - l - paddingLeft - paddingRight) { child, x, y ->
            child.layout(paddingLeft + x, paddingTop + y,
                paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
        }
    }

    /** Walks the visible children in rows of at most maxWidth, handing each its place; returns the width and height used. */
    private inline fun flow(maxWidth: Int, place: (View, Int, Int) -> Unit): Pair<Int, Int> {
        var x = 0
        var y = 0
        var rowHeight = 0
        var usedWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + gap
                rowHeight = 0
            }
            place(child, x, y)
            x += child.measuredWidth + gap
            usedWidth = maxOf(usedWidth, x - gap)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        return usedWidth to y + rowHeight
    }

    companion object {
        private const val GAP_DP = 5
    }
}
