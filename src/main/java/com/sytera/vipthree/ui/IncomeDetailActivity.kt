/*
 * Shows a paged income list whose kind comes from the "type" extra, with pull-to-refresh and
 * load-more. initialized builds the list and adapter and loads page 1, and getData fetches the
 * current page in the background and applies it on the main thread. The page field is the shared
 * cursor that both swipe callbacks move.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration

import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.IncomeDetAdp
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.getIncomeDet
import com.sytera.vipthree.model.IncomeDetModel
import com.sytera.vipthree.widget.OnFreshListener

import kotlinx.android.synthetic.main.activity_income_detail.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class IncomeDetailActivity:LBaseActivity() {
    override fun setLayout(): Int = R.layout.activity_income_detail
    lateinit var mAdapter:IncomeDetAdp
    lateinit var mList:ArrayList<IncomeDetModel>
    var page = 1
    companion object {
        /**
         * Passes the kind as the "type" extra, which every read in this class defaults to 1.
         */
        fun start(ctx:Context, type:Int) {
            ctx.startActivity<IncomeDetailActivity>("type" to type)
        }
    }
    override fun initView() {
        iv_title_back.setOnClickListener { finish() }
        // Any type other than 2 or 3 gets the same title as type 1.
        tv_title_text.text = when (intent.getIntExtra("type", 1)) {
            1-> "收入明细"
            2-> "贷款收入明细"
            3-> "奖励收入明细"
            else -> "收入明细"
        }
        tv_title_finish.visibility = View.GONE
        swipeToLoadLayout.setListener(object :OnFreshListener{
            override fun onRefresh() {
                page = 1
                getData()
            }

            // Advances before fetching, so getData requests the next page, while refresh resets to
            // 1 so the list is replaced.
            override fun onLoadmore() {
                page++
                getData()
            }
        })
    }

    override fun initialized() {
        mList = java.util.ArrayList()
        mAdapter = IncomeDetAdp(mList)
        mAdapter.setType(intent.getIntExtra("type", 1))
        swipe_target.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
        swipe_target.adapter = mAdapter
        getData()
    }

    private fun getData() {
        doAsync {
            // Runs off the main thread; mList is changed inside uiThread, next to the adapter's
            // notify.
            val data = getIncomeDet(intent.getIntExtra("type", 1),LSPUtils.get("user_id"),page)
            if(null != data && 0 == data.error){
                uiThread {
                    // Page 1 replaces the list and later pages append, e.g. page 3 adds its rows
                    // after those of pages 1 and 2.
                    if(page == 1)mList.clear()
                    data.result?.let {
                        mList.addAll(it)
                    }
                    tv_total.text = "您的所有订单${data.count_desc}单"
                    mAdapter.notifyDataSetChanged()
                }
            }
            // Runs on success and failure alike, so the swipe indicators always stop; the total
            // line is shown only for type 3.
            uiThread {
                if(intent.getIntExtra("type",1) == 3)tv_total.visibility = View.VISIBLE else tv_total.visibility = View.GONE
                swipeToLoadLayout.onFinishFreshAndLoad()
            }
        }
    }

}
