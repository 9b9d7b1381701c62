/*
 * Binds one performance period per row, with its description and a nine-value grid of loan amount,
 * card count and score.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.MyPerformanceModel

class MyPerformanceAdp : LBaseAdapter<MyPerformanceModel> {

    constructor(list: MutableList<MyPerformanceModel>) : super(R.layout.adapter_my_performance, list)

    override fun bindData(holder: BaseViewHolder, model: MyPerformanceModel, pos: Int) {
        // tv_value_1–3 hold the direct figures, 4–6 the team figures and 7–9 the partner figures,
        // each in the order loan amount, card count, score. The tv_time id comes from
        // com.dieyu.yirongtuike.R rather than this module's R.
        holder
                .setText(com.dieyu.yirongtuike.R.id.tv_time, model.desc)
                .setText(R.id.tv_value_1, model.direct_loan_amount)
                .setText(R.id.tv_value_2, model.direct_card_count)
                .setText(R.id.tv_value_3, model.direct_score)
                .setText(R.id.tv_value_4, model.team_loan_amount)
                .setText(R.id.tv_value_5, model.team_card_count)
                .setText(R.id.tv_value_6, model.team_score)
                .setText(R.id.tv_value_7, model.partner_loan_amount)
                .setText(R.id.tv_value_8, model.partner_card_count)
                .setText(R.id.tv_value_9, model.partner_score)


    }


}
