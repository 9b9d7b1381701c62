package com.sytera.vipthree.widget.tablayout

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * FrameLayout in which the child given to setDragView follows the finger, kept inside the
 * layout. A touch that does not move past the touch slop stays a tap on that child.
 */
class DragFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private var dragView: View? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val hit = Rect()
    private var onDragView = false
    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f

    fun setDragView(view: View) {
        dragView = view
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val v = dragView ?: return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                v.getHitRect(hit)
                onDragView = hit.contains(ev.x.toInt(), ev.y.toInt())
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                lastY = ev.y
            }
            MotionEvent.ACTION_MOVE -> if (onDragView &&
                (abs(ev.x - downX) > touchSlop || abs(ev.y - downY) > touchSlop)) {
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val v = dragView
        if (v == null || !onDragView) return super.onTouchEvent(ev)
        if (ev.actionMasked == MotionEvent.ACTION_MOVE) {
            // Translation survives relayouts of the frame; it is clamped so the view stays inside.
            v.translationX = (v.translationX + ev.x - lastX).coerceIn(-v.left.toFloat(), (width - v.right).toFloat())
            v.translationY = (v.translationY + ev.y - lastY).coerceIn(-v.top.toFloat(), (height - v.bottom).toFloat())
            lastX = ev.x
            lastY = ev.y
        }
        return true
    }
}
