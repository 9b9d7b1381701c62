/*
 * Binds team-member rows with username, total amount, time, level name and round avatar.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.TeamUser

///我的团队适配器
class MyTeamAdp : LBaseAdapter<TeamUser> {

    constructor(list: MutableList<TeamUser>) : super(R.layout.adapter_my_team, list)

    override fun bindData(holder: BaseViewHolder, model: TeamUser, pos: Int) {
        // The total is shown with the unit "元" and the time with the "时间：" prefix. A null
        // level_name gives an empty label, and a missing avatar uses user_default.
        holder
                .setText(R.id.te_vip_user_name,model.username)
                .setText(R.id.text_user_all_moneys,model.totalprice+"元")
                .setText(R.id.text_user_time,"时间："+model.time)
                .setText(R.id.text_user_vip_typ,model.level_name?:"")
                .setImageCircle(R.id.image_user_icon,model.user_img,R.drawable.user_default)
                

    }


}
