package com.sytera.vipthree.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter over a caller-owned list, with header views above the items, one footer
 * below them, and an empty view shown instead of both items and footer while the list is empty.
 * Positions handed to bindData and to the item-click action are indexes into the list.
 */
abstract class LBaseAdapter<T>(private val layoutRes: Int, private val data: List<T>) :
    RecyclerView.Adapter<BaseViewHolder>() {
    private val headers = ArrayList<View>()
    private var footer: View? = null
    private var empty: View? = null

    abstract fun bindData(holder: BaseViewHolder, model: T, pos: Int)

    private fun showEmpty() = data.isEmpty() && empty != null

    /**
     * Two headers, five items and a footer give 8 rows. Two headers, an empty list and an empty
     * view give 3 rows, with no footer. An empty list without an empty view shows the headers and
     * the footer.
     */
    override fun getItemCount(): Int =
        headers.size + if (showEmpty()) 1 else data.size + (if (footer != null) 1 else 0)

    override fun getItemViewType(position: Int): Int = when {
        // Each header gets its own type, 100 plus its index, so onCreateViewHolder can return that
        // exact view.
        position < headers.size -> TYPE_HEADER + position
        showEmpty() -> TYPE_EMPTY
        position - headers.size < data.size -> TYPE_ITEM
        else -> TYPE_FOOTER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = BaseViewHolder(
        when {
            // Header, footer and empty views are single instances that are handed out, not
            // inflated per holder.
            viewType == TYPE_EMPTY -> empty!!
            viewType == TYPE_FOOTER -> footer!!
            viewType >= TYPE_HEADER -> headers[viewType - TYPE_HEADER]
            else -> LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        }
    )

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_ITEM) {
            // Subtracting the header count turns an adapter position into a list index. With 2
            // headers, position 5 is item 3.
            bindData(holder, data[position - headers.size], position - headers.size)
        }
    }

    /**
     * Taps on item rows report the row's list index, or -1 for a row no longer in the adapter.
     */
    fun setOnItemClickListener(recyclerView: RecyclerView, action: (position: Int) -> Unit) {
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val holder = recyclerView.getChildViewHolder(view)
                // Header, footer and empty rows get no click listener.
                if (holder.itemViewType != TYPE_ITEM) return
                view.setOnClickListener {
                    // The position is read at tap time, not at attach time, so the index follows
                    // inserts and removals made since then.
                    val p = holder.adapterPosition
                    action(if (p == RecyclerView.NO_POSITION) -1 else p - headers.size)
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    fun addHeaderView(view: View) {
        headers.add(view)
        notifyDataSetChanged()
    }

    fun removeHeaderView() {
        headers.clear()
        notifyDataSetChanged()
    }

    fun addFooterView(view: View) {
        footer = view
        notifyDataSetChanged()
    }

    fun removeFooterView() {
        footer = null
        notifyDataSetChanged()
    }

    fun hasFooterViewCount(): Boolean = footer != null

    fun addEmptyView(view: View) {
        empty = view
        notifyDataSetChanged()
    }

    fun removeEmptyView() {
        empty = null
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Headers start at 100 so that their types stay clear of item, footer and empty.
         */
        private const val TYPE_ITEM = 0
        private const val TYPE_FOOTER = 1
        private const val TYPE_EMPTY = 2
        private const val TYPE_HEADER = 100
    }
}
