/*
 * Fills each loan-detail row with the product name, a phone number, the customer name, the payout,
 * the commission type, the time, the review state and the income. The eye icon flips the model's
 * ifOpenEyes flag and then asks the adapter to rebind that row. Because the flag lives on the
 * item, whether the number is masked stays the same when the row is recycled and bound again.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.LoanDetailsItem

class LoanDetailAdp : LBaseAdapter<LoanDetailsItem> {

    constructor(mList: List<LoanDetailsItem>):super(R.layout.item_list_loandetail, mList)

    override fun bindData(holder: BaseViewHolder, model: LoanDetailsItem, pos: Int) {
        // A masked mobile keeps characters 0–2 and 7–10, so "13812345678" becomes "138****5678",
        // and it needs at least 11 characters or substring throws. Only the payout strings "0",
        // "0.0" and "0.00" show the fixed "一单" text. A null or blank imcome_price shows "+0.00".
        // level_type "0" gives an empty label, "1" gives direct commission and any other value
        // gives team allowance. The eye icon shows only for types "0" and "1".
        holder.setText(R.id.item_customer_product, model.loan_name)
                .setText(R.id.item_customer_mobile, "电话：${if (model.ifOpenEyes) model.mobile else model.mobile.substring(0, 3) + "****" + model.mobile.substring(7, 11)}")
                .setImgRes(R.id.item_open_eyes_iv,if (model.ifOpenEyes) R.mipmap.open_eyes else R.mipmap.close_eyes)
                .setText(R.id.item_customer_name, "姓名：${model.name}")
                .setText(R.id.item_customer_end_from, if (model.get_price == "0" || model.get_price == "0.0" || model.get_price == "0.00") "放款：一单" else "放款：${model.get_price}")
                .setText(R.id.item_customer_type, when (model.level_type) {
                    "0" -> ""
                    "1" -> "直推贷款佣金"
                    else -> "团队贷款管理津贴"
                })
                .setText(R.id.item_customer_end, "时间：${model.cdate}")
                .setText(R.id.item_customer_state, when (model.is_success) {
                    "0" -> "申请/审核中"
                    "1" -> "已通过"
                    "2" -> "未通过"
                    else -> ""
                })
                .setText(R.id.item_customer_end_money, "+${model.imcome_price?.takeIf { it.isNotBlank() } ?: "0.00"}")
                .setOnClick(R.id.item_open_eyes_iv) { model.ifOpenEyes = !model.ifOpenEyes;notifyItemChanged(holder.adapterPosition) }
                .setImageCircle(R.id.iv_logo, model.image)
                .setVisiable(R.id.item_open_eyes_iv, when (model.level_type) {
                    "0" -> true
                    "1" -> true
                    else -> false
                })
    }
}
