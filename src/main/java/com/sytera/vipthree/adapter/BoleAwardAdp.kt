/*
 * Fills one row per award entry with a round avatar, name, account, time, amount and a ring view,
 * using chained holder setters.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.BoleAwardModel

class BoleAwardAdp(list: List<BoleAwardModel>): LBaseAdapter<BoleAwardModel>(R.layout.adapter_bole_award,list) {
    override fun bindData(holder: BaseViewHolder, model: BoleAwardModel, pos: Int) {
        // A money value of 12.5 is shown as "12.5元", and a phone value is shown after the "账号："
        // prefix.
        holder.setImageCircle(R.id.item_logo,model.user_img,R.drawable.user_default)
            .setText(R.id.item_name,model.username)
            .setText(R.id.item_info,"账号：${model.phone}")
            .setText(R.id.item_date,"时间：${model.time}")
            .setText(R.id.item_money,"${model.money}元")
            .setRing(R.id.ring_view,model.success_xns_num,model.xns_num)
    }
}
