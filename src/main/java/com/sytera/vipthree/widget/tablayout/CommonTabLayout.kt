package com.sytera.vipthree.widget.tablayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.sytera.vipthree.widget.tablayout.listener.CustomTabEntity
import com.sytera.vipthree.widget.tablayout.listener.OnTabSelectListener

/**
 * A row of equal-width tabs, each an icon above its title. The current tab shows its selected
 * icon and a blue title, the others their unselected icon and a grey title. Setting currentTab
 * in code does not call the listener; a tap does.
 */
class CommonTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var tabs: List<CustomTabEntity> = emptyList()
    private var listener: OnTabSelectListener? = null

    var currentTab = 0
        set(value) {
            field = value
            update()
        }

    init {
        orientation = HORIZONTAL
    }

    fun setTabData(list: ArrayList<CustomTabEntity>) {
        tabs = list
        removeAllViews()
        list.forEachIndexed { i, _ ->
            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                textSize = 12f
                compoundDrawablePadding = (2 * resources.displayMetrics.density).toInt()
                setOnClickListener {
                    if (i == currentTab) {
                        listener?.onTabReselect(i)
                    } else {
                        currentTab = i
                        listener?.onTabSelect(i)
                    }
                }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        if (currentTab >= list.size) currentTab = 0 else update()
    }

    fun setOnTabSelectListener(l: OnTabSelectListener) {
        listener = l
    }

    private fun update() {
        tabs.forEachIndexed { i, tab ->
            val tv = getChildAt(i) as? TextView ?: return
            val selected = i == currentTab
            tv.text = tab.getTabTitle()
            tv.setTextColor(Color.parseColor(if (selected) "#3D7EFF" else "#9E9E9E"))
            tv.setCompoundDrawablesWithIntrinsicBounds(0,
                if (selected) tab.getTabSelectedIcon() else tab.getTabUnselectedIcon(), 0, 0)
        }
    }
}
