/*
 * Shows the tracking timeline of one shipment, named by the "id" extra, on top of
 * LBaseListActivity, which is given the layouts, two headers and a row binder. getData fetches the
 * detail in the background, passes the timeline entries to buildData, and fills the header with
 * the image, tracking number, carrier and courier on the main thread.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.graphics.Color
import android.view.View

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseListActivity
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.base.setImgUrl
import com.sytera.vipthree.get_express_detail
import com.sytera.vipthree.model.LogisticsModel

import kotlinx.android.synthetic.main.header_logistics.*
import kotlinx.android.synthetic.main.title_layout_1.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class LogisticsActivity:LBaseListActivity<LogisticsModel>() {
    override fun setLayout(): Int = R.layout.activity_lbase_list2
    override fun initType(): Type = Type.NONE
    override fun initHeader(): List<Int>? = listOf(R.layout.title_layout_1, R.layout.header_logistics)
    override fun itemLayout(): Int = R.layout.adapter_logistics
    override fun initBindFun(): LBaseListActivity.BindAction<LogisticsModel>? = object : BindAction<LogisticsModel> {
        override fun bind(holder: BaseViewHolder, model: LogisticsModel,pos:Int) {
            // Only the first row is dark with a dot, and only the last hides the connecting line;
            // with 3 entries, row 0 has the dot and row 2 no line.
            holder.setText(R.id.tv_info,model.status)
                    .setTextColor(R.id.tv_info,if(pos == 0 )Color.parseColor("#333333") else Color.parseColor("#999999"))
                    .setText(R.id.tv_date,model.time)
                    .setVisiable(R.id.iv_dot,pos == 0)
                    .setVisiable(R.id.view_line,pos != mList.size-1)
        }
    }

    override fun getData() {
        showLoading()
        doAsync {
            val data = get_express_detail(intent.getStringExtra("id"))
            if(null != data && 0 == data.error){
                data.data?.let {
                    buildData(it.express?.list)
                    // The activity argument is ignored so that it still refers to the detail
                    // payload; the inner it below is the express record.
                    uiThread { _ ->
                        setImgUrl(ivImage,it.image)
                        it.express?.let {
                            tvOrderSn.text = "快递单号：${it.number}"
                            // Blank carrier or courier fields show a placeholder instead of empty
                            // text.
                            tvCompany.text = "物流公司：${if(it.expName.isNullOrBlank()) "暂无" else it.expName}"
                            tvUserPhone.text = "快递员信息：${if(it.courier.isNullOrBlank()) "暂无" else it.courier} ${if(it.courierPhone.isNullOrBlank()) "暂无" else it.courierPhone}"
                        }
                    }
                }
            }else{
                // Also taken for a null response, where the toast gets a null message and the
                // header section is hidden.
                uiThread {
                    LToast.show(data?.content)
                    llLogistics.visibility = View.GONE
                }
            }
            hideLoading()
        }
    }

    override fun initView() {
        super.initView()
        iv_title_back.setOnClickListener { finish() }
        tv_title_text.text = "查看物流"
        tv_title_finish.visibility = View.GONE
    }

    companion object {
        fun start(ctx: Context,id: String) {
            ctx.startActivity<LogisticsActivity>("id" to id)
        }
    }


}
