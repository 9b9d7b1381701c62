/*
 * Binds team-member rows with avatar, level badge, name, ID, team size, join time, and personal
 * and team achievement.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.V2FriendModel

///我的团队适配器
class MyFriendAdp : LBaseAdapter<V2FriendModel> {

    constructor(list: MutableList<V2FriendModel>) : super(R.layout.adapter_v2_my_friend, list)

    override fun bindData(holder: BaseViewHolder, model: V2FriendModel, pos: Int) {
        // A level containing "亿融" shows just "亿融", otherwise "v" is prepended, so "3" becomes
        // "v3". A null nickname shows the id as the name, and the separate ID line is hidden when
        // the nickname is null or empty. A null team count or achievement displays as "0".
        holder

                .setImageCircle(R.id.iv_user_head, model.user_img, R.drawable.user_default)
                .setText(com.dieyu.yirongtuike.R.id.tv_user_level, if(model.level?.contains("亿融") == true) "亿融" else "v"+model.level)
                .setText(R.id.tv_username, model.nickname ?: model.id)
                .setVisiable(R.id.tv_user_id, !model.nickname.isNullOrEmpty())
                .setText(R.id.tv_user_id, "ID："+model.id)
                .setText(R.id.tv_team_num, "团队人数："+(model.first_amount?:"0")+"人")
                .setText(R.id.tv_join_time, "加入时间："+model.create_time)
                .setText(R.id.tv_achievement_person, (model.personalachie?:"0")+"元")
                .setText(R.id.tv_achievement_team, (model.teamachie?:"0")+"元")
                

    }


}
