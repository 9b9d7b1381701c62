/*
 * Binds a title and content to each row. Tapping the arrow shows or hides the content text. Open
 * or closed is read from the view on each tap and is not kept in the list.
 */
package com.sytera.vipthree.adapter

import android.view.View
import android.widget.TextView
import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.AgentDetailData

class AgentNoteExpandAdp(val mList: ArrayList<AgentDetailData>) : LBaseAdapter<AgentDetailData>(R.layout.item_agent_note_expand, mList) {
    override fun bindData(holder: BaseViewHolder, model: AgentDetailData, pos: Int) {
        holder.setText(com.dieyu.yirongtuike.R.id.tv_title, model.title).setText(com.dieyu.yirongtuike.R.id.tv_content,model.content)
                .setOnClick(R.id.iv_arrow,{
                    val tv_content=holder.itemView.findViewById<TextView>(com.dieyu.yirongtuike.R.id.tv_content)
                    // Only VISIBLE counts as shown, so INVISIBLE or GONE content becomes visible
                    // on the next tap.
                    val isShow=tv_content.visibility==(View.VISIBLE)
                    holder.setVisiable(com.dieyu.yirongtuike.R.id.tv_content,!isShow)
                })
    }
}
