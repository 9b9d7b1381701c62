package com.sytera.vipthree.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Ring chart of two shares, drawn clockwise from 12 o'clock: loans in blue, then cards in red,
 * and the rest of the ring in grey. Both values are percentages (0–100).
 */
class CircularStatisticsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private var loan = 0f
    private var card = 0f
    private val stroke = 12 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
    }
    private val oval = RectF()

    fun setPercentage(loanPercent: Float, cardPercent: Float) {
        // Together the two arcs never go past a full turn.
        loan = loanPercent.coerceIn(0f, 100f)
        card = cardPercent.coerceIn(0f, 100f - loan)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom)
        if (size <= 0) return
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2f + stroke / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2f + stroke / 2
        oval.set(left, top, left + size - stroke, top + size - stroke)
        paint.color = Color.parseColor("#9E9E9E")
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = Color.parseColor("#3D7EFF")
        canvas.drawArc(oval, -90f, loan * 3.6f, false, paint)
        paint.color = Color.parseColor("#E53935")
        canvas.drawArc(oval, -90f + loan * 3.6f, card * 3.6f, false, paint)
    }
}
