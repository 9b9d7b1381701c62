/*
 * Shows income detail rows in one of two layouts picked by the type field. Type 2 builds a title
 * line and an info line from the order's fields and shows the price in yuan. Type 3 shows a
 * member's messages, nickname and round avatar with a plus-prefixed amount. setType has to be
 * called before the list is bound or refreshed, because bindData reads type at bind time.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.IncomeDetModel

/**
 * 包名       com.sytera.vipthree.adapter
 * 文件名:    IncomeDetAdp
 */
class IncomeDetAdp(list: List<IncomeDetModel>)
    : LBaseAdapter<IncomeDetModel>(R.layout.adapter_income_det, list) {

    /**
     * Defaults to 1, which matches neither branch in bindData, so rows keep whatever the layout or
     * a recycled view already showed.
     */
    private var type: Int = 1

    fun setType(type: Int) {
        this.type = type
    }


    override fun bindData(holder: BaseViewHolder, model: IncomeDetModel, pos: Int) {
        // Each branch sets tv_4 visibility explicitly, so a recycled view does not carry it over
        // from the other mode.
        when (type) {
            2 -> holder
                .setText(R.id.tv_1, buildTitle2(model))
                .setText(R.id.tv_2, buildInfo2(model))
                .setText(R.id.tv_3, "结算时间：${model.active_time}")
                .setText(R.id.tv_money, "${model.price}元")
                .setVisiable(R.id.tv_4, false)
                .setImage(R.id.iv_image, model.image)
            3 -> holder
                .setText(R.id.tv_1, model.msg1)
                .setText(R.id.tv_3, if (model.nickname.isNullOrBlank()) {
                    "昵称未设置"
                } else {
                    model.nickname
                })
                .setVisiable(R.id.tv_2, !model.msg2.isNullOrBlank())
                .setText(R.id.tv_2, model.msg2 ?: "")
                .setVisiable(R.id.tv_4, true)
                .setText(R.id.tv_4, "结算时间：${model.active_time}")
                .setText(R.id.tv_money, "+${model.price}")
                .setImageCircle(R.id.iv_image, model.headimgurl, R.drawable.user_default)
        }
    }

    private fun buildTitle2(model: IncomeDetModel): String {
        // A null username becomes empty, leaving the two spaces in front of msg.
        return "${model.username ?: ""}  ${model.msg}"
    }

    private fun buildInfo2(model: IncomeDetModel): String {
        // Each non-blank part carries two trailing spaces as a separator and blank parts drop out;
        // for example nickname "A", loan_name "B", no loan_type and get_price 50.0 give "A  B
        // 50.0元".
        val nickname = if (!model.nickname.isNullOrBlank()) model.nickname + "  " else ""
        val loanName = if (!model.loan_name.isNullOrBlank()) model.loan_name + "  " else ""
        val loanType = if (!model.loan_type.isNullOrBlank()) "(${model.loan_type})  " else ""
        // A null or non-positive get_price shows "1单" instead of an amount.
        val price = if ((model.get_price ?: 0.0) > 0) {
            "${model.get_price}元"
        } else {
            "1单"
        }
        return "$nickname$loanName$loanType$price"
    }
}
