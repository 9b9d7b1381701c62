package com.sytera.vipthree.widget.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * Scrollable row of the pager's page titles with a blue line under the current one. It follows
 * the pager, and a tap on a title switches the pager to that page.
 */
class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {
    private val strip = LinearLayout(context)
    private var current = 0
    private val density = resources.displayMetrics.density
    private val linePaint = Paint().apply { color = BLUE }

    init {
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        setWillNotDraw(false)
        addView(strip, LayoutParams(WRAP_CONTENT, MATCH_PARENT))
    }

    fun setViewPager(vp: ViewPager) {
        strip.removeAllViews()
        val adapter = vp.adapter ?: return
        for (i in 0 until adapter.count) {
            strip.addView(TextView(context).apply {
                text = adapter.getPageTitle(i)
                gravity = Gravity.CENTER
                textSize = 14f
                val pad = (15 * density).toInt()
                setPadding(pad, 0, pad, 0)
                setOnClickListener { vp.currentItem = i }
            }, LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT))
        }
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
        select(vp.currentItem)
    }

    private fun select(position: Int) {
        current = position
        for (i in 0 until strip.childCount) {
            (strip.getChildAt(i) as TextView).setTextColor(if (i == position) BLUE else GREY)
        }
        strip.getChildAt(position)?.let { tab ->
            // Keeps the chosen title in view, centred where the row can scroll that far.
            post { smoothScrollTo(tab.left + tab.width / 2 - width / 2, 0) }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = strip.getChildAt(current) ?: return
        val h = 2 * density
        canvas.drawRect(tab.left.toFloat(), height - h, tab.right.toFloat(), height.toFloat(), linePaint)
    }

    companion object {
        private val BLUE = Color.parseColor("#3D7EFF")
        private val GREY = Color.parseColor("#9E9E9E")
    }
}
