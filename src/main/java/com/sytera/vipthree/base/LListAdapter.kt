/*
 * A base adapter for ListView over a fixed list. Subclasses build or reuse each row in bindData,
 * and inflateView inflates the row layout.
 */
package com.sytera.vipthree.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

abstract class LListAdapter<D>(private val layoutRes: Int, private val list: List<D>) :
    BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // convertView is passed through, so a subclass can reuse it instead of inflating a new
        // row.
        return bindData(list[position], position, convertView, parent)
    }

    fun inflateView(ctx: Context): View {
        // A null parent means the layout_* attributes on the root element are not applied.
        return LayoutInflater.from(ctx).inflate(layoutRes, null)!!
    }

    abstract fun bindData(
        data: D,
        position: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View

    override fun getItem(position: Int): D? {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItemId(position: Int): Long {
        // Uses the position as the id, so ids are not stable if the list changes.
        return position.toLong()
    }

}
