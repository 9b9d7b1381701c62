/*
 * Binds each commission product to a list row and opens it in the web screen when the row is
 * tapped. The settlement-cycle label's background comes from color_depth and falls back to the
 * cycle text when the code is not 1, 2 or 3.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.MydtProData
import com.sytera.vipthree.ui.WebActivity

class YjProductSearchAdp(list: List<MydtProData>) : LBaseAdapter<MydtProData>(R.layout.item_vlist_commission, list) {
    override fun bindData(holder: BaseViewHolder, model: MydtProData, pos: Int) {
        // The listener is set again on every bind and replaces the previous one, so a recycled row
        // opens its current product.
        holder.itemView.setOnClickListener { WebActivity.start3(holder.itemView.context, model, model.name) }
        holder.setImage(R.id.iv_image, model.image)
                .setText(R.id.tv_reward, model.reward_tag)
                .setText(R.id.tv_time, model.settlement_cycle)
                .setText(R.id.tv_integral, model.integral?:"0")
                .setBackgroundRes(R.id.tv_time, when(model.color_depth){
                    "1"->R.drawable.bg_shape_mydt_item_tv_time_month
                    "2"->R.drawable.bg_shape_mydt_item_tv_time_week
                    "3"->R.drawable.bg_shape_mydt_item_tv_time_day
                    else->when{
                        // The week check runs first, so text holding both 周 and 月 gets the week
                        // background, and text with neither gets the day one.
                        model.settlement_cycle.contains("周")->R.drawable.bg_shape_mydt_item_tv_time_week
                        model.settlement_cycle.contains("月")->R.drawable.bg_shape_mydt_item_tv_time_month
                        else->R.drawable.bg_shape_mydt_item_tv_time_day
                    }
                })
                .setText(R.id.tv_name, model.name)
                .setText(R.id.tv_desc, model.settlement_standard)
    }
}
