/*
 * Binds each MydtProData item into the item_vlist_commission row through the chained
 * BaseViewHolder setters, and tapping anywhere on the row opens WebActivity via start3 with the
 * item and its name. The tv_time badge background comes from color_depth first and falls back to
 * the wording of settlement_cycle.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.MydtProData
import com.sytera.vipthree.ui.WebActivity

/**
 * 包名       com.sytera.vipthree.adapter
 * 文件名:    CommissionAdp2
 */
class CommissionAdp2(list: List<MydtProData>) :
    LBaseAdapter<MydtProData>(R.layout.item_vlist_commission, list) {


    override fun bindData(holder: BaseViewHolder, model: MydtProData, pos: Int) {
        holder.itemView.setOnClickListener {
            WebActivity.start3(holder.itemView.context, model, model.name)
        }
        // A null integral shows "0"; the other fields are passed through as they are.
        holder
            .setImage(R.id.iv_image, model.image)
            .setText(R.id.tv_reward, model.reward_tag)
            .setText(R.id.tv_time, model.settlement_cycle)
            .setText(R.id.tv_integral, model.integral ?: "0")
            .setBackgroundRes(
                R.id.tv_time, when (model.color_depth) {
                    "1" -> R.drawable.bg_shape_mydt_item_tv_time_month
                    "2" -> R.drawable.bg_shape_mydt_item_tv_time_week
                    "3" -> R.drawable.bg_shape_mydt_item_tv_time_day
                    else -> when {
                        // 周 is tested before 月, so a cycle text containing both gets the week
                        // shape; for example color_depth "4" with a cycle containing neither
                        // character gets the day shape.
                        model.settlement_cycle.contains("周") -> R.drawable.bg_shape_mydt_item_tv_time_week
                        model.settlement_cycle.contains("月") -> R.drawable.bg_shape_mydt_item_tv_time_month
                        else -> R.drawable.bg_shape_mydt_item_tv_time_day
                    }
                }
            )
            .setText(R.id.tv_name, model.name)
            .setText(R.id.tv_desc, model.settlement_standard)

    }

}
