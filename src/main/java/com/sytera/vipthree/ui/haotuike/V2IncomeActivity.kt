/*
 * Shows a paged list of income records. Each page is fetched on a background thread with
 * v2getIncomeDetail and handed to the base list's buildData on the UI thread. getData groups
 * records by gdate: it inserts a header model holding only that date before the first record of
 * each date not seen yet. Because keys persists across pages, a date that continues onto the next
 * page gets no second header. The bind step tells header rows from records by their user_img.
 */
package com.sytera.vipthree.ui.haotuike

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseListActivity
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.model.V2IncomeDetModel
import com.sytera.vipthree.v2getIncomeDetail
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class V2IncomeActivity : LBaseListActivity<V2IncomeDetModel>() {

    override fun itemLayout(): Int {
        return R.layout.adapter_v2_income
    }

    override fun initHeader(): List<Int>? {
        return listOf(R.layout.title_layout_1)
    }

    override fun initType(): Type {
        return Type.BOTH
    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title_text).text = "收入明细"
        findViewById<TextView>(R.id.tv_title_finish).visibility = View.GONE
    }

    override fun initBindFun(): BindAction<V2IncomeDetModel>? {
        return object : BindAction<V2IncomeDetModel> {
            override fun bind(holder: BaseViewHolder, model: V2IncomeDetModel, pos: Int) {
                // A header row has only gdate set, so its null user_img shows the month block and
                // hides the description row. A record with a non-null user_img shows the
                // description row.
                holder.setVisiable(R.id.fl_month, model.user_img.isNullOrBlank())
                    .setVisiable(R.id.rl_desc, model.user_img != null)
                    .setText(R.id.tv_month, model.gdate ?: "")
                    .setImageCircle(R.id.iv_user_head, model.user_img)
                    .setText(R.id.tv_reward_type, model.type ?: "")
                    .setText(R.id.tv_date, model.active_time ?: "")
                    .setText(R.id.tv_money, "+" + model.price)
            }

        }
    }

    /**
     * Dates that already received a header row, kept across page loads.
     */
    private val keys = mutableListOf<String?>()

    override fun getData() {
        // Loading page 1 is a refresh, so grouping starts over.
        if (nowPage == 1) {
            keys.clear()
        }
        doAsync {
            val check = v2getIncomeDetail(nowPage)
            check?.let {
                if (it.error == 0) {
                    val mlist = mutableListOf<V2IncomeDetModel>()
                    // insert a month header row before the first item of each date
                    it.data?.forEach { model ->
                        if (keys.contains(model.gdate).not()) {
                            // Example: page 1 dates A, A, B gives rows [header A, A, A, header B,
                            // B]; page 2 dates B, C gives [B, header C, C].
                            keys.add(model.gdate!!)
                            mlist.add(V2IncomeDetModel(gdate = model.gdate))
                        }
                        mlist.add(model)
                    }
                    uiThread {
                        buildData(mlist)
                    }
                } else {
                    // A non-zero error shows the server's content message, and no rows are added.
                    LToast.show(it.content)
                }
            } ?: LToast.show(check?.content)
        }

    }

     companion object {

        fun start(ctx: Context) {
            ctx.startActivity<V2IncomeActivity>()
        }

    }

}
