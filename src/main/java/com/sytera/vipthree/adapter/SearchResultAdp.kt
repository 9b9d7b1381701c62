/*
 * Binds each search result to a row that shows only its title; the list passed in is kept as the
 * public mList property.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.SearchData

class SearchResultAdp(val mList: ArrayList<SearchData>) :
    LBaseAdapter<SearchData>(R.layout.item_list_search_result, mList) {
    override fun bindData(holder: BaseViewHolder, model: SearchData, pos: Int) {
        holder.setText(R.id.tv_title, model.title)
    }
}
