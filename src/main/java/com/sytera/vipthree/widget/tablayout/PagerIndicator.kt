package com.sytera.vipthree.widget.tablayout

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A centred row of dots, one per page of a ViewPager, the current page's dot blue and the others
 * grey. It follows the pager's page and page count.
 */
class PagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private var pager: ViewPager? = null
    private val dot = 6 * resources.displayMetrics.density
    private val gap = 6 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val count get() = pager?.adapter?.count ?: 0

    fun setViewPager(vp: ViewPager) {
        pager = vp
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                invalidate()
            }
        })
        // Pages added to the adapter later (notifyDataSetChanged) add dots.
        vp.adapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                requestLayout()
                invalidate()
            }
        })
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = (count * dot + (count - 1).coerceAtLeast(0) * gap).toInt() + paddingLeft + paddingRight
        val h = dot.toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val n = count
        if (n == 0) return
        val total = n * dot + (n - 1) * gap
        var x = (width - total) / 2 + dot / 2
        val y = height / 2f
        for (i in 0 until n) {
            paint.color = Color.parseColor(if (i == pager?.currentItem) "#3D7EFF" else "#9E9E9E")
            canvas.drawCircle(x, y, dot / 2, paint)
            x += dot + gap
        }
    }
}
