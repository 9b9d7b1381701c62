/*
 * Binds each withdrawal record to a row showing its amount after a yuan sign, its status, its time
 * and a fixed amount label, with no click handling.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.WithdrawalsRecordModel

class WithdrawalsRecordAdp(list: MutableList<WithdrawalsRecordModel>) : LBaseAdapter<WithdrawalsRecordModel>(R.layout.adapter_withdrawals_record, list){
    override fun bindData(holder: BaseViewHolder, model: WithdrawalsRecordModel, pos: Int) {
        holder.setText(R.id.tv_money, "¥"+model.price)
                .setText(R.id.tv_state, model.status)
                .setText(R.id.tv_times, "提现时间：${model.time}")
                .setText(R.id.tv_type, "提现金额")
    }

}
