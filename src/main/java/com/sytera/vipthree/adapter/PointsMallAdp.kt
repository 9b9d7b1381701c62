/*
 * Fills each mall item row with image, name and integral, and wraps the price in market-price
 * text, e.g. a price of 99 becomes 市场价：99元.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.PointsMallModel

class PointsMallAdp(list: MutableList<PointsMallModel>) : LBaseAdapter<PointsMallModel>(R.layout.adapter_points_mall, list) {

    override fun bindData(holder: BaseViewHolder, model: PointsMallModel, pos: Int) {
        holder.setImage(R.id.iv_iamge, model.show_img)
            .setText(R.id.tv_name, model.name)
            .setText(R.id.tv_score, model.integral)
            .setText(R.id.tv_price, "市场价：${model.price}元")
    }
}
