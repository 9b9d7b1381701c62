/*
 * Shows one points record per row and colors the amount by status.
 */
package com.sytera.vipthree.adapter

import android.graphics.Color
import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.PointsDetailsModel

class PointsDetailsAdp(list: MutableList<PointsDetailsModel>) : LBaseAdapter<PointsDetailsModel>(R.layout.adapter_points_details, list) {

    override fun bindData(holder: BaseViewHolder, model: PointsDetailsModel, pos: Int) {
        // Content is type alone when content is blank, else type followed by content in full-width
        // brackets, e.g. A and B give A（B）; status "0" makes the amount grey, any other value
        // makes it red.
        holder.setImage(R.id.ivLogo, model.icon)
            .setText(R.id.tvContent,model.type + (if(model.content.isBlank()) "" else "（${model.content}）"))
            .setText(R.id.tvPhone, model.phone)
            .setText(R.id.tvDate, model.create_time)
            .setText(R.id.tvPrice, model.num)
            .setTextColor(R.id.tvPrice, Color.parseColor(if(model.status == "0") "#666666" else "#ED1F1F"))
    }
}
