/*
 * Fills each partner row with the model's title, condition and reward text; nothing is hidden or
 * computed, so the row shows exactly what the model holds.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.PartnerModel

class PartnerAdp(list: MutableList<PartnerModel>) : LBaseAdapter<PartnerModel>(R.layout.adapter_partner, list) {

    override fun bindData(holder: BaseViewHolder, model: PartnerModel, pos: Int) {
        holder.setText(R.id.tv_title, model.title)
            .setText(R.id.tv_condition, model.condition)
            .setText(R.id.tv_reward, model.reward)
    }
}
