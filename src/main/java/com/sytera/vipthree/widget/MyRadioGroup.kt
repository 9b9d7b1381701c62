package com.sytera.vipthree.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton

/**
 * A LinearLayout that groups the RadioButtons found at any depth below it, as RadioGroup does for
 * direct children: checking one unchecks the one checked before and reports the new id.
 * Buttons are picked up when their branch is added (so all buttons inflated from XML).
 */
class MyRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(group: MyRadioGroup?, checkedId: Int)
    }

    /** Id of the checked button, View.NO_ID when none is. */
    var checkedRadioButtonId = View.NO_ID
        private set
    private var listener: OnCheckedChangeListener? = null
    private var switching = false

    private val buttonListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        if (switching || !isChecked) return@OnCheckedChangeListener
        switching = true
        if (checkedRadioButtonId != View.NO_ID && checkedRadioButtonId != button.id) {
            findViewById<RadioButton>(checkedRadioButtonId)?.isChecked = false
        }
        switching = false
        checkedRadioButtonId = button.id
        listener?.onCheckedChanged(this, button.id)
    }

    fun setOnCheckedChangeListener(l: OnCheckedChangeListener) {
        listener = l
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        bind(child)
    }

    private fun bind(view: View) {
        if (view is RadioButton) {
            if (view.id == View.NO_ID) view.id = View.generateViewId()
            if (view.isChecked) {
                // A later checked button wins, as in RadioGroup.
                switching = true
                findViewById<RadioButton>(checkedRadioButtonId)?.isChecked = false
                switching = false
                checkedRadioButtonId = view.id
            }
            view.setOnCheckedChangeListener(buttonListener)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) bind(view.getChildAt(i))
        }
    }
}
