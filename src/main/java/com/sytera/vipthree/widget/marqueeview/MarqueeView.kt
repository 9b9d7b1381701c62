package com.sytera.vipthree.widget.marqueeview

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper

/**
 * Shows one line at a time and rolls up to the next every INTERVAL ms (only while more than one
 * line is set). A tap reports the position of the line on show.
 */
class MarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs) {

    interface OnItemClickListener {
        fun onItemClick(position: Int, textView: TextView?)
    }

    private var listener: OnItemClickListener? = null

    init {
        flipInterval = INTERVAL
        inAnimation = slide(1f, 0f)
        outAnimation = slide(0f, -1f)
        setOnClickListener {
            if (childCount > 0) listener?.onItemClick(displayedChild, currentView as? TextView)
        }
    }

    fun startWithList(list: List<String>) {
        stopFlipping()
        removeAllViews()
        list.forEach {
            addView(TextView(context).apply {
                text = it
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(Color.parseColor("#333333"))
                textSize = 14f
            }, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
        if (list.size > 1) startFlipping()
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
    }

    private fun slide(from: Float, to: Float) = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to
    ).apply { duration = 500 }

    companion object {
        private const val INTERVAL = 3000
    }
}
