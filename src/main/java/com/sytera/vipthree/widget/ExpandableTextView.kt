package com.sytera.vipthree.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text that shows at most COLLAPSED_LINES lines, ending in "…" when cut; a tap shows it all and a
 * second tap collapses it again.
 */
class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var expanded = false

    init {
        ellipsize = TextUtils.TruncateAt.END
        maxLines = COLLAPSED_LINES
        setOnClickListener {
            expanded = !expanded
            maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
        }
    }

    /**
     * New text starts collapsed, so a recycled row does not keep the previous row's state.
     */
    fun setText(text: String?) {
        expanded = false
        maxLines = COLLAPSED_LINES
        super.setText(text)
    }

    companion object {
        private const val COLLAPSED_LINES = 4
    }
}
