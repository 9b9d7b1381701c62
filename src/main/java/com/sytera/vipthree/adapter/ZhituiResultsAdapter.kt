package com.sytera.vipthree.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.viewholder.ZhituiResultsAdapterVH
import com.sytera.vipthree.base.setCircle
import com.sytera.vipthree.model.AchievementData

class ZhituiResultsAdapter(data: MutableList<AchievementData>) : BaseQuickAdapter<AchievementData, ZhituiResultsAdapterVH>(R.layout.adapter_zhituiresults, data){
    override fun convert(holder: ZhituiResultsAdapterVH, item: AchievementData) {
        // With no image the default head is shown, so a recycled row never shows the previous
        // user's head.
        if (!item.image.isNullOrEmpty()) setCircle(holder.adapter_zhituiresults_head_iv, item.image,R.drawable.user_default)
        else holder.adapter_zhituiresults_head_iv.setImageResource(R.drawable.user_default)

        holder.adapter_zhituiresults_cp_tv.setText(item.name)
        holder.adapter_zhituiresults_time_tv.setText(item.active_time)
        holder.adapter_zhituiresults_sqrname_tv.setText(item.idcard_real_name)
        if (item.isOpenEyes){
            holder.adapter_zhituiresults_phone_tv.setText(item.mobile)
        }else{
            // Shows the first three and characters 7 to 10, as many of them as a shorter number has.
            holder.adapter_zhituiresults_phone_tv.setText(item.mobile.orEmpty().let { "${it.take(3)}****${it.drop(7).take(4)}" })
        }
        // Only the icon reflects isOpenEyes here; no click handler in this method changes it.
        holder.call_eyes_iv.setImageResource(if (item.isOpenEyes) R.mipmap.open_eyes else R.mipmap.close_eyes)
        holder.adapter_zhituiresults_yongjin_tv.setText("佣金:¥${item.price}")
        // Price types other than 1, 2 and 4 leave the two amount fields empty, not showing a recycled
        // row's text.
        when(item.price_type){
            "1" ->{
                holder.adapter_zhituiresults_fangkuan.setText("单数")
                holder.adapter_zhituiresults_fangkuan_tv.setText("${item.num}")
            }
            "2" ->{
                holder.adapter_zhituiresults_fangkuan.setText("张数")
                holder.adapter_zhituiresults_fangkuan_tv.setText("${item.num}")
            }
            "4" ->{
                holder.adapter_zhituiresults_fangkuan.setText("放款")
                // Type 4 shows the loan amount get_price, not the count num.
                holder.adapter_zhituiresults_fangkuan_tv.setText("¥${item.get_price}")
            }
            else ->{
                holder.adapter_zhituiresults_fangkuan.setText("")
                holder.adapter_zhituiresults_fangkuan_tv.setText("")
            }
        }

    }

}
