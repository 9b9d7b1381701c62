package com.sytera.vipthree.widget.addspop

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Region picker fed level by level by its caller. Level 0 is asked for when the dialog starts
 * (onTabSelectChange(0, null)); picking an item asks for the next level with that item's id, until
 * maxLevel items are picked. The tabs show the picked names and, for the level being chosen, the
 * default text; a tap on a tab goes back to choosing that level. The result is every picked name
 * followed by "/", e.g. "广东省/深圳市/南山区/".
 */
class AddressBottomSheetDialog(ctx: Context) : BottomSheetDialog(ctx) {

    interface EventListener {
        fun onTabSelectChange(currentLevel: Int, id: String?)

        fun onResult(result: String?, selectItem: AddressItem?)
    }

    private var maxLevel = 3
    private var tabDefaultText = "请选择"
    private var listener: EventListener? = null
    private val picked = ArrayList<AddressItem>()
    private var currentLevel = 0
    private val items = ArrayList<AddressItem>()
    private val density = ctx.resources.displayMetrics.density

    private val titleView = TextView(ctx).apply {
        gravity = Gravity.CENTER
        textSize = 16f
        setTextColor(Color.parseColor("#333333"))
        setPadding(0, dp(12), 0, dp(12))
    }
    private val tabRow = LinearLayout(ctx)
    private val adapter = ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1)
    private val listView = ListView(ctx).apply {
        adapter = this@AddressBottomSheetDialog.adapter
        setOnItemClickListener { _, _, position, _ -> pick(items[position]) }
    }

    init {
        setContentView(LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(titleView, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(tabRow, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(listView, LinearLayout.LayoutParams(MATCH_PARENT, dp(320)))
        })
        updateTabs()
    }

    fun setMaxLevel(level: Int) {
        maxLevel = level
    }

    fun setDialogTitle(title: String) {
        titleView.text = title
    }

    fun setTabDefaultText(text: String) {
        tabDefaultText = text
        updateTabs()
    }

    fun setTabSelectChangeListener(l: EventListener) {
        listener = l
    }

    /**
     * Shows the regions of level. A list for a level no longer being chosen (a late reply) is
     * dropped; an empty list below level 0 means the last pick has no subdivisions, so the picker
     * ends there.
     */
    fun setCurrentAddressList(list: MutableList<AddressItem>, level: Int) {
        if (level != currentLevel) return
        if (list.isEmpty() && picked.isNotEmpty()) {
            finish()
            return
        }
        items.clear()
        items.addAll(list)
        adapter.clear()
        adapter.addAll(list.map { it.name })
        listView.setSelection(0)
        updateTabs()
    }

    override fun onStart() {
        super.onStart()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        if (picked.isEmpty() && items.isEmpty()) listener?.onTabSelectChange(0, null)
    }

    private fun pick(item: AddressItem) {
        while (picked.size > currentLevel) picked.removeAt(picked.size - 1)
        picked.add(item)
        if (picked.size >= maxLevel) {
            finish()
        } else {
            goTo(picked.size)
        }
    }

    /** Drops the picks from level on and asks the caller for that level's list. */
    private fun goTo(level: Int) {
        while (picked.size > level) picked.removeAt(picked.size - 1)
        currentLevel = level
        items.clear()
        adapter.clear()
        updateTabs()
        listener?.onTabSelectChange(level, if (level == 0) null else picked[level - 1].id)
    }

    private fun finish() {
        listener?.onResult(picked.joinToString("") { it.name + "/" }, picked.lastOrNull())
    }

    private fun updateTabs() {
        tabRow.removeAllViews()
        val names = picked.take(currentLevel).map { it.name } + tabDefaultText
        names.forEachIndexed { i, name ->
            tabRow.addView(TextView(context).apply {
                text = name
                textSize = 14f
                setPadding(dp(12), dp(8), dp(12), dp(8))
                setTextColor(Color.parseColor(if (i == currentLevel) "#3D7EFF" else "#333333"))
                setOnClickListener { if (i != currentLevel) goTo(i) }
            })
        }
    }

    private fun dp(v: Int) = (v * density).toInt()
}
