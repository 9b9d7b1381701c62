/*
 * Shows each redemption record with a circular image, product, phone and time, and maps status to
 * a label, a color and a detail line.
 */
package com.sytera.vipthree.adapter

import android.graphics.Color
import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.RedeemMineData

class RedeemMineAdp(val mList: ArrayList<RedeemMineData>) :
    LBaseAdapter<RedeemMineData>(R.layout.item_list_redeem_mine, mList) {
    override fun bindData(holder: BaseViewHolder, model: RedeemMineData, pos: Int) {
        // Statuses "1" and "-1" both read pending review (待审核), "2" reads success in purple, "3"
        // reads failure in red; any other status gets an empty label in grey. Only status "2"
        // shows the price, e.g. ¥  20; all others show note.
        holder.setImageCircle(R.id.iv_icon, model.image)
            .setText(R.id.tv_name, model.product_name)
            .setText(R.id.tv_phone, model.user_phone)
            .setText(R.id.tv_times, model.create_time)
            .setText(R.id.tv_states, when (model.status) {
                "1", "-1" -> "待审核"
                "2" -> "已成功"
                "3" -> "已失败"
                else -> ""

            })
            .setTextColor(R.id.tv_states, when (model.status) {
                "2" -> Color.parseColor("#C050F1")
                "3" -> Color.parseColor("#EA0202")
                else -> Color.parseColor("#565555")
            })
            .setText(R.id.tv_desc, (if (model.status == "2") "¥  ${model.price}" else model.note).toString())
    }
}
