/*
 * Paints a filled header shape: a rectangle across the full width, with a curve bulging down from
 * its bottom edge, both filled with a horizontal linear gradient. The constructor reads the curve
 * depth from the arcHeight attribute. onMeasure records the exact width and height. onSizeChanged
 * rebuilds the gradient for the new width. onDraw turns these sizes into the rectangle and the
 * curved path on every frame.
 */
package com.sytera.vipthree.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.sytera.vipthree.R

class ArcView : View {


    /**
     * Created only in onSizeChanged, so it exists only after the first size change.
     */
    private lateinit var linearGradient : LinearGradient

    private val  mParint : Paint =Paint()
    private val rect : Rect = Rect(0,0,0,0)
    private val path = Path()
    /**
     * Depth in pixels of the curved band under the rectangle; it is 0 when the attribute is
     * absent, which leaves only the rectangle visible.
     */
    private var mArcHeight : Int = 0
    private var mWidth : Int =0
    private var mHeight : Int=0

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs,0) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcView)
        mArcHeight = typedArray.getDimensionPixelSize(R.styleable.ArcView_arcHeight, 0)
        typedArray.recycle()
        mParint.isAntiAlias = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient runs along x from 0 to the measured width; CLAMP extends the end colors
        // past that span.
        linearGradient = LinearGradient(
            0F,
            0F,
            measuredWidth.toFloat(),
            0F,
            Color.parseColor("#a145ff"),
            Color.parseColor("#df4cff"),
            Shader.TileMode.CLAMP
        )
        mParint.shader = linearGradient

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        mParint.style = Paint.Style.FILL
        mParint.color = Color.parseColor("#a145ff")
        // Example: with width 300, height 200 and arcHeight 40, the rectangle covers y 0 to 160.
        rect.set(0, 0, mWidth, mHeight - mArcHeight)
        // The path is reset first, so each draw holds only the curve for the current size.
        path.reset()
        path.moveTo(0f, (mHeight - mArcHeight).toFloat())
        // Continuing the example, the curve runs from (0,160) to (300,160) with control point
        // (150,200), so its lowest point is at y 180. Filling the path closes it along the chord
        // at y 160.
        path.quadTo(
            (mWidth shr 1).toFloat(),
            mHeight.toFloat(),
            mWidth.toFloat(),
            (mHeight - mArcHeight).toFloat()
        )
        canvas?.let {
            it.drawRect(rect, mParint)
            it.drawPath(path, mParint)
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Only EXACTLY specs update the size; any other mode keeps the previous value, which
        // starts at 0.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize
        }
        setMeasuredDimension(mWidth, mHeight)

    }
}
