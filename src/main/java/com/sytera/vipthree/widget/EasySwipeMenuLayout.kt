package com.sytera.vipthree.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import com.sytera.vipthree.R
import kotlin.math.abs

/**
 * A row whose content child fills the width and whose child with id `right` (the menu) sits just
 * past its right edge. Swiping left reveals the menu; on release the row opens if more than half
 * of the menu shows, else closes. A tap on the content of an open row closes it.
 */
class EasySwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {
    private var canLeftSwipe = true
    private val scroller = Scroller(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var downScroll = 0
    private var dragging = false

    private val menu: View? get() = findViewById(R.id.right)
    private val content: View? get() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it.id != R.id.right }
    private val menuWidth: Int get() = menu?.measuredWidth ?: 0

    /**
     * Also closes the row: adapters call this on every bind, so a recycled open row shows closed.
     */
    fun setCanLeftSwipe(b: Boolean) {
        canLeftSwipe = b
        scroller.forceFinished(true)
        scrollTo(0, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val c = content
        c?.let { measureChild(it, widthMeasureSpec, heightMeasureSpec) }
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = c?.measuredHeight ?: 0
        menu?.let {
            measureChild(it, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        }
        setMeasuredDimension(w, h)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val w = r - l
        content?.layout(0, 0, w, b - t)
        menu?.layout(w, 0, w + menuWidth, b - t)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                downScroll = scrollX
                dragging = false
                scroller.forceFinished(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (canLeftSwipe && abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                // Tap on the content of an open row: close it instead of clicking the content.
                if (scrollX > 0 && ev.x + scrollX < width) {
                    smoothTo(0)
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                if (!canLeftSwipe) return true
                if (!dragging && abs(ev.x - downX) > touchSlop) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (dragging) {
                    scrollTo((downScroll - (ev.x - downX)).toInt().coerceIn(0, menuWidth), 0)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) smoothTo(if (scrollX > menuWidth / 2) menuWidth else 0)
                else if (scrollX > 0) smoothTo(0)
                else if (ev.actionMasked == MotionEvent.ACTION_UP) performClick()
                dragging = false
            }
        }
        return true
    }

    private fun smoothTo(x: Int) {
        scroller.startScroll(scrollX, 0, x - scrollX, 0, 200)
        invalidate()
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidate()
        }
    }
}
