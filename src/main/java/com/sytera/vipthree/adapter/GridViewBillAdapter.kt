/*
 * Shows all the bill items in list order, unpaged, each row inflated from item_grid_bill and
 * filled by bindData.
 */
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
 * The bill items of a GridView, each its logo beside its name.
 */
class GridViewBillAdapter(list: ArrayList<GridModel>) :
    LListAdapter<GridModel>(R.layout.item_grid_bill, list) {

    override fun bindData(data: GridModel, position: Int, convertView: View?, parent: ViewGroup?): View {
        // Recycled rows are reused, so name and logo are set again on every bind to replace the
        // earlier item's.
        val view = convertView ?: inflateView(parent!!.context)
        view.findViewById<TextView>(R.id.tv_name)?.text = data.name
        view.findViewById<ImageView>(R.id.iv_logo)?.let { LImageUtils.display(it, data.logo) }
        return view
    }
}
