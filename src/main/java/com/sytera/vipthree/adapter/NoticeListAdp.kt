/*
 * Binds each notice to a row with its title, time, an optional count and an optional image, and
 * passes the row's position to action when the right view is clicked.
 */
package com.sytera.vipthree.adapter

import android.text.TextUtils
import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.NoticeData
import com.sytera.vipthree.widget.EasySwipeMenuLayout

class NoticeListAdp(mList:MutableList<NoticeData>, val action:(pos:Int)->Unit) :
    LBaseAdapter<NoticeData>(R.layout.item_message_notice, mList) {

    override fun bindData(holder: BaseViewHolder, model: NoticeData, pos: Int) {
        holder.setText(R.id.tv_title, model.title)
            .setVisiable(R.id.tv_seenum,!TextUtils.isEmpty(model.cishu))
            .setText(R.id.tv_seenum, model.cishu)
            .setVisiable(R.id.iv_image,!TextUtils.isEmpty(model.image))
            .setImage(R.id.iv_image, model.image)
            .setText(R.id.tv_time, model.time)
            .setOnClick(R.id.right) {
                action(pos)
            }
        // Left swipe is allowed only when cishu is empty, the same test that hides tv_seenum, so a
        // row that shows a count cannot be swiped.
        holder.itemView.findViewById<EasySwipeMenuLayout>(R.id.swipemenulayout).setCanLeftSwipe(TextUtils.isEmpty(model.cishu))

    }
}
