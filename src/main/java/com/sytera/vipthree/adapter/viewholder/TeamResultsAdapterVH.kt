/*
 * Holds the six child views of one team-results list row, looked up once when the holder is built
 * so binding code reads fields instead of searching the view tree. Each lookup is cast to a
 * non-null type, so the inflated layout must contain every id with that widget type or
 * construction throws.
 */
package com.sytera.vipthree.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sytera.vipthree.R

class TeamResultsAdapterVH(view: View) : BaseViewHolder(view){
    val adapter_teamresults_head_iv =view.findViewById(R.id.adapter_teamresults_head_iv) as ImageView
    val adapter_teamresults_tjrname_tv =view.findViewById(R.id.adapter_teamresults_tjrname_tv) as TextView
    val adapter_teamresults_cphead_iv =view.findViewById(R.id.adapter_teamresults_cphead_iv) as ImageView
    val adapter_teamresults_cpname_tv =view.findViewById(R.id.adapter_teamresults_cpname_tv) as TextView
    val adapter_teamresults_time_tv =view.findViewById(R.id.adapter_teamresults_time_tv) as TextView
    val adapter_teamresults_jx =view.findViewById(R.id.adapter_teamresults_jx) as TextView
}
