/*
 * Shows a list of recommendation awards in a vertical RecyclerView, with a marker image when the
 * list is empty. initialized builds the list and adapter, attaches them, then fetches the data on
 * a background thread.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View

import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.RecommendAwardAdp
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.get_recommend_detail
import com.sytera.vipthree.model.RecommendAwardModel

import kotlinx.android.synthetic.main.activity_recommend_award.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class RecommendAwardActivity : LBaseActivity() {
    /**
     * This is the same list instance handed to RecommendAwardAdp, so it is edited in place rather
     * than replaced.
     */
    lateinit var mList :ArrayList<RecommendAwardModel>
    lateinit var mAdapter:RecommendAwardAdp
    override fun initView() {
        iv_title_back.setOnClickListener { finish() }
        tv_title_text.text = "示例推荐奖"
        tv_title_finish.visibility = View.GONE
    }

    override fun initialized() {
        mList = ArrayList()
        mAdapter = RecommendAwardAdp(mList)
        recyclerView_vertical.adapter = mAdapter
        // The list is filled on the UI thread, next to the adapter's notify.
        doAsync {
            var t_m = get_recommend_detail()
            // On a null response or an error nothing changes, so iv_complete keeps its layout
            // visibility.
            if(null != t_m && t_m.error == 0) {
                uiThread {
                    mList.clear()
                    t_m.data?.let {
                        mList.addAll(it)
                    }
                    // The marker shows when data is null or holds no items.
                    iv_complete.visibility = if(mList.isEmpty()) View.VISIBLE else View.GONE
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }
    companion object {
        fun start(ctx:Context){
            ctx.startActivity<RecommendAwardActivity>()
        }
    }

    override fun setLayout() = R.layout.activity_recommend_award

}
