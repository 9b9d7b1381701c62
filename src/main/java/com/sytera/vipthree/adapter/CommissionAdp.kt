/*
 * Binds one product row with image, reward tag, settlement cycle, integral, name and standard. The
 * background of the time label is chosen from the color_depth code first. If the code is anything
 * other than 1, 2 or 3, the background falls back to the words in settlement_cycle. The corner
 * label text comes from product_tag.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.MydtProData

class CommissionAdp(list: List<MydtProData>) : LBaseAdapter<MydtProData>(R.layout.item_list_commission, list) {
    override fun bindData(holder: BaseViewHolder, model: MydtProData, pos: Int) {
        holder.setImage(com.dieyu.yirongtuike.R.id.iv_image, model.image).setText(R.id.tv_reward, model.reward_tag)
                .setText(com.dieyu.yirongtuike.R.id.tv_time, model.settlement_cycle)
                .setText(R.id.tv_integral,model.integral?:"0")
                .setBackgroundRes(com.dieyu.yirongtuike.R.id.tv_time, when (model.color_depth) {
                    "1" -> R.drawable.bg_shape_mydt_item_tv_time_month
                    "2" -> R.drawable.bg_shape_mydt_item_tv_time_week
                    "3" -> R.drawable.bg_shape_mydt_item_tv_time_day
                    else -> {
                        // Week is checked before month, so a cycle containing both 周 and 月 gets
                        // the week background; for example, "按周结算" gives week and "次日结算" gives
                        // day.
                        when {
                            model.settlement_cycle.contains("周") -> R.drawable.bg_shape_mydt_item_tv_time_week
                            model.settlement_cycle.contains("月") -> R.drawable.bg_shape_mydt_item_tv_time_month
                            else -> R.drawable.bg_shape_mydt_item_tv_time_day
                        }
                    }
                })
                .setTextLabel(R.id.tv_label, when (model.product_tag) {
                    "2" -> "新品"
                    "3" -> "热门"
                    else -> "推荐"
                })
                .setText(com.dieyu.yirongtuike.R.id.tv_name, model.name)
                .setText(R.id.tv_desc, model.settlement_standard)
    }
}
