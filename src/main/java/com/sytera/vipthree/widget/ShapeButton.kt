package com.sytera.vipthree.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * Button with a rounded solid background: blue, darker while pressed, grey when disabled, with
 * white centred text. A background set in XML (android:background) is kept instead.
 */
class ShapeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        isClickable = true
        if (background == null) {
            background = StateListDrawable().apply {
                addState(intArrayOf(-android.R.attr.state_enabled), shape("#9E9E9E"))
                addState(intArrayOf(android.R.attr.state_pressed), shape("#2F63CC"))
                addState(intArrayOf(), shape("#3D7EFF"))
            }
            setTextColor(Color.WHITE)
        }
    }

    private fun shape(color: String) = GradientDrawable().apply {
        cornerRadius = 6 * resources.displayMetrics.density
        setColor(Color.parseColor(color))
    }
}
