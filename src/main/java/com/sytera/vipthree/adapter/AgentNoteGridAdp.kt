/*
 * Shows the title, creation time and image of each item. Tapping the row opens WebActivity.start4
 * with that item's id.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.AgentDetailData
import com.sytera.vipthree.ui.WebActivity

class AgentNoteGridAdp(val mList: ArrayList<AgentDetailData>) : LBaseAdapter<AgentDetailData>(R.layout.item_agent_note_grid, mList) {
    override fun bindData(holder: BaseViewHolder, model: AgentDetailData, pos: Int) {
        holder.setText(com.dieyu.yirongtuike.R.id.tv_title, model.title).setText(com.dieyu.yirongtuike.R.id.tv_time,model.create_time)
                .setImage(com.dieyu.yirongtuike.R.id.iv_image,model.image)
        // The listener is replaced on every bind, so a recycled row opens the id of the item it
        // currently shows.
        holder.itemView.setOnClickListener {
            WebActivity.start4(holder.itemView.context,model.id)
        }
    }
}
