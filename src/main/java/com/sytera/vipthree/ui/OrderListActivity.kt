/*
 * Shows points orders as a paged list: getData asks get_integral_order for the page in nowPage on
 * a background thread and passes a successful reply's data to buildData. Any other reply shows its
 * content as a toast on the UI thread. Each row is filled by the bind action from initBindFun, and
 * initView wires the title bar after calling super.initView.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseListActivity
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.get_integral_order
import com.sytera.vipthree.model.OrderListModel
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

/**
 * 订单列表
 */
class OrderListActivity : LBaseListActivity<OrderListModel>() {

    companion object {

        fun start(ctx: Context) {
            ctx.startActivity<OrderListActivity>()
        }
    }

    override fun itemLayout(): Int = R.layout.item_order_list

    override fun initHeader(): List<Int> = listOf(R.layout.title_layout_1)

    override fun initBindFun(): BindAction<OrderListModel> =
        object : BindAction<OrderListModel> {
            override fun bind(holder: BaseViewHolder, model: OrderListModel, pos: Int) {
                // The score column shows the integral as a deduction, so an integral of 200 reads
                // "-200". The button reads "未发货" (not shipped) when express_num is null or blank,
                // and "查看物流" (view logistics) otherwise.
                holder.setText(R.id.tvOrderNum, model.order_id)
                    .setImage(com.dieyu.yirongtuike.R.id.ivImage, model.commodity_image)
                    .setText(R.id.tvName, model.commodity_name)
                    .setText(com.dieyu.yirongtuike.R.id.tvScore, "-${model.integral}")
                    .setText(R.id.tvDate, model.create_time)
                    .setText(R.id.btnLogistics, if (model.express_num.isNullOrBlank()) "未发货" else "查看物流")
                    .setOnClick(R.id.btnLogistics) {
                        // Taps on unshipped orders do nothing, which matches the label. Shipped
                        // orders open LogisticsActivity with the record's id, not with order_id.
                        if (!model.express_num.isNullOrBlank()) {
                            LogisticsActivity.start(holder.itemView.context, model.id)
                        }
                    }
            }
        }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title_text).run {
            text = "订单列表"
        }
        findViewById<TextView>(R.id.tv_title_finish).run {
            visibility = View.GONE
        }
    }

    //访问数据
    override fun getData() {
        doAsync {
            val data = get_integral_order(nowPage)
            // A null reply and a non-zero error both take the toast branch; with a null reply the
            // toast is given a null message.
            if (data != null && data.error == 0) {
                buildData(data.data)
            } else {
                uiThread { LToast.show(data?.content) }
            }
        }
    }

    override fun customEmpty(): Int = R.layout.item_empty_order

    override fun initType(): Type = Type.BOTH
}
