/*
 * Binds team achievement records to TeamResultsAdapterVH rows through BaseQuickAdapter, showing
 * the user's avatar and name, a product image and name, active_time, and one line whose text is
 * chosen by price_type.
 */
package com.sytera.vipthree.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.viewholder.TeamResultsAdapterVH
import com.sytera.vipthree.base.setCircle
import com.sytera.vipthree.model.AchievementData

class TeamResultsAdapter(data: MutableList<AchievementData>):BaseQuickAdapter<AchievementData, TeamResultsAdapterVH>(R.layout.adapter_teamresults,data) {

    override fun convert(holder: TeamResultsAdapterVH, item: AchievementData) {

        // A null or blank user_img sets the default drawable directly instead of calling
        // setCircle, which is given that same drawable as its fallback.
        if (item.user_img.isNullOrBlank()){
            holder.adapter_teamresults_head_iv.setImageResource(R.drawable.user_default)
        }else{
            holder.adapter_teamresults_head_iv.setCircle(item.user_img,R.drawable.user_default)
        }
        // Only a null nickname falls back to 用户 plus the id, e.g. id 7 gives 用户7; an empty
        // nickname stays empty.
        holder.adapter_teamresults_tjrname_tv.text = item.nickname ?: "用户${item.id}"
        holder.adapter_teamresults_cphead_iv.setCircle(item.image,R.drawable.user_default)
        holder.adapter_teamresults_cpname_tv.text = item.name
        holder.adapter_teamresults_time_tv.text = item.active_time
        // Price types "2" and "3" set the text; other types clear it, so a reused view keeps
        // nothing an earlier item left there.
        when(item.price_type){
            "2"->{
                holder.adapter_teamresults_jx.text = "张数：${item.num}"
            }
            "3"->{
                // E.g. type_name X and price 10 give X:¥10.
                holder.adapter_teamresults_jx.text = "${item.type_name}"+":¥${item.price}"
        }
            else->{
                holder.adapter_teamresults_jx.text = ""
            }
        }


    }
}
