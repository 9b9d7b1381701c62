/*
 * Binds each bottom-menu entry to an icon, a name and an optional round marker.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.MenuBean

/**
 * 最底部菜单列表适配
 * mList  菜单列表
 */
class MineMenuAdp(private val mList: ArrayList<MenuBean>) : LBaseAdapter<MenuBean>(R.layout.item_mine_menu, mList) {
    override fun bindData(holder: BaseViewHolder, model: MenuBean, pos: Int) {
        // Reads the entry from mList[pos] instead of model. This works because the same list is
        // handed to the base adapter. The marker dot shows only for the entry named "会员升级".
        holder.setVisiable(R.id.v_round, mList[pos].name == "会员升级")
        holder.setImgRes(R.id.iv_ico, mList[pos].res)
                .setText(com.dieyu.yirongtuike.R.id.tv_name, mList[pos].name)

    }

}
