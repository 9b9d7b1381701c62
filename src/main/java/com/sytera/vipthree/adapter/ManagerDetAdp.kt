/*
 * Binds each manager-detail row with its activation time, amount, nickname and round avatar.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.ManagerUser

class ManagerDetAdp : LBaseAdapter<ManagerUser> {


    constructor(list: MutableList<ManagerUser>) : super(R.layout.adapter_manager_det, list)

    override fun bindData(holder: BaseViewHolder, model: ManagerUser, pos: Int) {
        // The amount is always prefixed with "+", even if price is null. A null nickname shows
        // "未设置昵称", and a missing avatar falls back to user_default.
        holder
                .setText(R.id.te_user_account_names,model.active_time)
                .setText(R.id.te_user_account_types,"+"+model.price)
                .setText(R.id.te_user_account_name_users,model.nickname?:"未设置昵称")
                .setImageCircle(R.id.image_user_icon,model.headimgurl,R.drawable.user_default)

    }

}
