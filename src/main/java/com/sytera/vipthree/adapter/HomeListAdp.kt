/*
 * Lists NewMouthData entries with image, title, time, read count and a visibility label taken from
 * the vip code, and opens the entry in WebActivity by its id when the row is tapped.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.NewMouthData
import com.sytera.vipthree.ui.WebActivity

class HomeListAdp(list: List<NewMouthData>) :
    LBaseAdapter<NewMouthData>(R.layout.item_list_home, list) {

    override fun bindData(holder: BaseViewHolder, model: NewMouthData, pos: Int) {
        // A vip of "1" or "2" selects a restricted label; any other value, including null, shows
        // the all-members label.
        holder
            .setImage(R.id.iv_image, model.image)
            .setText(R.id.tv_title, model.title)
            .setText(R.id.tv_time, model.time)
            .setText(R.id.tv_readnum, model.cishu)
            .setText(
                R.id.tv_visible, when (model.vip) {
                    "1" -> "Vip会员可见"
                    "2" -> "城市经理可见"
                    else -> "全部会员可见"
                }
            )
        holder.itemView.setOnClickListener {
            WebActivity.start2(holder.itemView.context, "", model.id)
        }
    }

}
