package com.sytera.vipthree.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LImageUtils
import com.sytera.vipthree.base.LListAdapter
import com.sytera.vipthree.model.GridModel

/**
 * One page of a paged GridView: items pageIndex * 12 up to 12 further of list, each its logo over
 * its name. The slice is copied, so later changes to list do not reach a page already built.
 */
class GridViewAdapter(list: ArrayList<GridModel>, pageIndex: Int) :
    LListAdapter<GridModel>(R.layout.item_grid_pro, list.drop(pageIndex * PAGE_SIZE).take(PAGE_SIZE)) {

    override fun bindData(data: GridModel, position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is rebound as it is. Only a new row is inflated, from parent's context.
        val view = convertView ?: inflateView(parent!!.context)
        view.findViewById<TextView>(R.id.tv_name)?.text = data.name
        view.findViewById<ImageView>(R.id.iv_logo)?.let { LImageUtils.display(it, data.logo) }
        return view
    }

    companion object {
        /**
         * Page p holds items p*12 to p*12+11. With 30 items, page 2 holds 24 to 29, and any later
         * page is empty.
         */
        const val PAGE_SIZE = 12
    }
}
