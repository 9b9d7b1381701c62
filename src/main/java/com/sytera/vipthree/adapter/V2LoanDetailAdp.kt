/*
 * Binds each loan application record to a row and masks its phone number unless the item's
 * ifOpenEyes flag is set. Tapping the eye icon flips that flag on the model and rebinds the row,
 * so each item keeps its own state when views are recycled. setAdapterType decides whether the
 * icon is shown.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.V2LoanDetailsItem

/**
 * 已向借款申请记录列表
 */
class V2LoanDetailAdp(mList: List<V2LoanDetailsItem>) : LBaseAdapter<V2LoanDetailsItem>(R.layout.item_v2_list_loandetail, mList){

    /**
     * 0 shows the eye toggle and any other value hides it; changing it does not rebind rows
     * already shown.
     */
    private var adapterType = 0
    fun setAdapterType(type: Int){
        adapterType = type
    }
    /**
     * Keeps the first three and everything from index 7 on, masking the middle; a shorter or
     * missing number keeps what it has of those.
     */
    private fun getShowPhone(phone: String?) = "电话：${phone.orEmpty().take(3)}****${phone.orEmpty().drop(7)}"
    override fun bindData(holder: BaseViewHolder, model: V2LoanDetailsItem, pos: Int) {
        // split always yields at least one part, so list[0] is safe: "A</br>B" puts A on the top
        // line and B in the middle, and text without the marker leaves the middle blank.
        val list = model.type_des.split("</br>")
        holder.setImageCircle(R.id.iv_logo, model.image)
                .setText(R.id.tv_id, "推荐人ID：${model.from_user_id}")
                .setText(R.id.tv_name, "姓名：${model.name}")
                .setText(R.id.tv_phone, if (model.ifOpenEyes) "电话：${model.mobile.orEmpty()}" else getShowPhone(model.mobile))
                .setText(R.id.tv_cpname, model.loan_name?:"")
                .setImgRes(R.id.iv_open_eyes, if (model.ifOpenEyes) R.mipmap.open_eyes else R.mipmap.close_eyes)
                .setVisiable(R.id.iv_open_eyes, adapterType == 0)
                .setText(R.id.tv_date, model.cdate?:"")
                .setText(R.id.tv_right_top, list[0])
                .setText(R.id.tv_right_middle, if (list.size > 1) list[1] else "")
                .setOnClick(R.id.iv_open_eyes){
                    model.ifOpenEyes = !model.ifOpenEyes
                    notifyItemChanged(holder.adapterPosition)
                }
    }
}
