/*
 * Draws a circular progress indicator for a current value and a maximum, both given as strings,
 * with the text "now/max" in the center. The constructors create four paints. onMeasure fixes a
 * square area from the measured width and computes the text baseline. onDraw layers a grey disc, a
 * wedge sized by now/max, a white disc inset by 10 pixels and the label, so the wedge shows only
 * as a rim. setData just stores the strings, and both draw helpers replace blank values with "1"
 * and "0" before using them.
 */
package com.sytera.vipthree.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class Ring : View {
   private lateinit var paint1: Paint
   private lateinit var paint2: Paint
   private lateinit var paint3: Paint
   private lateinit var  paint4: Paint
    /**
     * Measured width, used as the diameter, so drawing stays in a w-by-w square at the top left
     * whatever the height.
     */
    private var w: Float = 0f
    private lateinit var oval: RectF
    private  var baseline =0f
    private var now =""
    private var max = ""
    fun setData(nows:String,maxs:String){
        now=nows
        max=maxs
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(
        context,
        attributeSet
    ) {
        initView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int):super(
        context,
        attributeSet,
        defStyle
    ) {
        initView(context)
    }

    /**
     * Converts dp to pixels with the display density, truncating any fraction.
     */
    private fun dp2px(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),

            resources.displayMetrics
        ).toInt()
    }

    /**
     * Converts sp to pixels with the display density and font scale; used for the 12sp label.
     */
    private fun sp2px(dp: Int): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            dp.toFloat(),
            resources.displayMetrics
        )
    }

    private fun initView(context: Context) {
        paint1 = Paint()
        paint2 = Paint()
        paint3 = Paint()
        paint4 = Paint()

        paint1.isAntiAlias = true
        paint1.color = Color.parseColor("#E5E5E5")

        paint2.isAntiAlias = true
        paint2.color = Color.parseColor("#C74DF1")

        paint3.isAntiAlias = true;
        paint3.color = Color.WHITE

        paint4.isAntiAlias = true;
        paint4.color = Color.parseColor("#C74DF1")
        paint4.textSize = sp2px(12)
        paint4.textAlign = Paint.Align.CENTER

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
         w = measuredWidth.toFloat()
        oval = RectF(0f, 0f, w, w)
        val fontMetric = paint4.fontMetrics
        val textHeight = fontMetric.bottom - fontMetric.top
        // The offset equals -(top+bottom)/2, which centers the glyphs vertically. Example: top -14
        // and bottom 4 give 9 - 4 = 5, so the baseline sits 5 pixels below the center.
        val offset = textHeight / 2 - fontMetric.bottom
        val centerY = oval.centerY()
          baseline = centerY + offset
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawCircle(w / 2, w / 2, w / 2, paint1)
        val angle = getAngle()
        // The sweep starts at the top (-90°) and goes clockwise. useCenter makes it a pie wedge,
        // and the white disc drawn next hides all but its outer 10 pixels.
        canvas.drawArc(oval, -90F, angle, true, paint2)
        canvas.drawCircle(w / 2, w / 2, w / 2 - 10, paint3)
        val s = setText()
        val centerX = oval.centerX()
        canvas.drawText(s, centerX, baseline, paint4)
    }

    private fun setText(): String {
        // The defaults are written back into the fields, so after a blank max every later draw
        // shows max as "1" until setData runs again.
        if (max.isBlank()) {
            max = "1"
        }
        if (now.isBlank()) {
            now = "0"
        }
        return "$now/$max"

    }

    private fun getAngle(): Float {

        if (max.isBlank()) {
            max = "1"
        }
        if (now.isBlank()) {
            now = "0"
        }
        // These stay in use when a string is not a valid integer, for example "2.5", because the
        // empty catch blocks leave them unchanged.
        var maxs = 1
        var nows = 0
        try {
            maxs = max.toInt()
        } catch (e: Exception) {

        }
        try {
            nows = now.toInt()
        } catch (e: Exception) {

        }

        // Example: now 3 and max 4 give 1080 / 4 = 270 degrees, three quarters of the circle.
        return (nows * 360).toFloat() / maxs
    }
}
