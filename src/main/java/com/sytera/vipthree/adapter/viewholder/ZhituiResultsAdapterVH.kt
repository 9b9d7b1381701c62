/*
 * Caches the child views of one list row for the zhitui-results list, found once per holder so the
 * adapter can bind the avatar, texts, amounts and the eye icon directly. The cast fields require
 * each id to exist with the stated widget type when the row layout is inflated.
 */
package com.sytera.vipthree.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sytera.vipthree.R

class ZhituiResultsAdapterVH(view: View) : BaseViewHolder(view) {

    val adapter_zhituiresults_head_iv = view.findViewById(R.id.adapter_zhituiresults_head_iv) as ImageView
    val adapter_zhituiresults_cp_tv = view.findViewById(R.id.adapter_zhituiresults_cp_tv) as TextView
    val adapter_zhituiresults_time_tv = view.findViewById(R.id.adapter_zhituiresults_time_tv) as TextView
    val adapter_zhituiresults_yongjin_tv = view.findViewById(R.id.adapter_zhituiresults_yongjin_tv) as TextView
    val adapter_zhituiresults_sqrname_tv = view.findViewById(R.id.adapter_zhituiresults_sqrname_tv) as TextView
    val adapter_zhituiresults_phone_tv = view.findViewById(R.id.adapter_zhituiresults_phone_tv) as TextView
    val adapter_zhituiresults_fangkuan_tv = view.findViewById(R.id.adapter_zhituiresults_fangkuan_tv) as TextView
    val adapter_zhituiresults_fangkuan = view.findViewById(R.id.adapter_zhituiresults_fangkuan) as TextView
    /**
     * Unlike the cast fields above, this one uses the generic lookup, so a missing id leaves the
     * field null at construction instead of throwing here.
     */
    val call_eyes_iv = view.findViewById<ImageView>(R.id.call_eyes_iv)
}
