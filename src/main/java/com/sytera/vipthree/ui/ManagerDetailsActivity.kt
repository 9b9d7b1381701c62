package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.ManagerDetAdp
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.getManagerDetails
import com.sytera.vipthree.model.ManagerUser
import com.sytera.vipthree.widget.OnFreshListener
import kotlinx.android.synthetic.main.activity_manager_details.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class ManagerDetailsActivity : LBaseActivity() {
    companion object {
        /**
         * type=1 副总经理
         */
        fun start(ctx: Context,type: String) {
            ctx.startActivity<ManagerDetailsActivity>("type" to type)
        }
    }
    var page = 1
    override fun setLayout(): Int = R.layout.activity_manager_details
    lateinit var mList : ArrayList<ManagerUser>
    lateinit var mAdapter: ManagerDetAdp
    override fun initView() {
        iv_title_back.setOnClickListener { finish() }
        // Only "1" gives the deputy title; any other or missing type shows the general manager
        // title.
        tv_title_text.text = if ("1" == intent.getStringExtra("type")) "副总经理明细" else "总经理明细"
        tv_title_finish.visibility = View.GONE

        swipeToLoadLayout.setListener(object : OnFreshListener {
            override fun onLoadmore() {
                // The page is bumped before the request and given back when it fails.
                page ++
                getData()
            }

            override fun onRefresh() {
                page = 1
                getData()
            }

        })
    }

    override fun initialized() {
        mList = arrayListOf()
        mAdapter = ManagerDetAdp(mList)
        swipe_target.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
        swipe_target.adapter = mAdapter
        getData()
    }

    private fun getData() {
        doAsync {
            // Runs off the main thread; the list is changed on the UI thread, next to the
            // adapter's notify.
            val user  = getManagerDetails(LSPUtils.get("user_id"),page)
            if (user != null && user.error == 0) {
                uiThread {
                    // Page 1 means a refresh, so old rows are dropped before the first page is
                    // added; later pages append. Data missing despite error 0 adds nothing.
                    if (page == 1) {
                        mList.clear()
                    }
                    user.data?.result?.let { mList.addAll(it) }
                    mAdapter.notifyDataSetChanged()
                    tv_total.text = "您的所有订单${user.data?.count_desc}单"
                }
            } else uiThread {
                if (page > 1) page--
            }

            // Ends the refresh or load-more spinner whether the request failed or succeeded.
            uiThread {
                swipeToLoadLayout.onFinishFreshAndLoad()
            }
        }
    }
}
