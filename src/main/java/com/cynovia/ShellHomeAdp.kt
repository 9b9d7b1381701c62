/*
 * Adapter that fills each list_item_shell_home row from a ShellHomeItemBean: image, title, time
 * and read count.
 */
package com.cynovia

import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.dieyu.yirongtuike.R

class ShellHomeAdp(val list: List<ShellHomeItemBean>) :
        LBaseAdapter<ShellHomeItemBean>(R.layout.list_item_shell_home, list) {
    override fun bindData(holder: BaseViewHolder, model: ShellHomeItemBean, pos: Int) {
        // The setters chain on the holder; for a cishu of 12 the count label reads 12已阅读.
        holder.setImage(R.id.ivImage, model.image)
                .setText(R.id.tvTitle, model.title)
                .setText(R.id.tvDate, model.time)
                .setText(R.id.tvNum, "${model.cishu}已阅读")
    }
}
