/*
 * Shows a paged list of BoleAwardModel rows loaded for the stored user_id, with pull-to-refresh
 * and load-more. initialized creates mList and the adapter and loads the current page. Each swipe
 * callback sets page and then calls getData, which fetches in the background and merges rows into
 * mList on the UI thread. mList and mAdapter are lateinit, so initialized must run before any
 * getData call.
 */
package com.sytera.vipthree.fragment

import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.BoleAwardAdp
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.getResourcePepoles
import com.sytera.vipthree.model.BoleAwardModel
import com.sytera.vipthree.ui.WebActivity
import com.sytera.vipthree.widget.OnFreshListener
import com.sytera.vipthree.widget.RefreshAndLoadView

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class BoleAwardFragment : LBaseFragment() {
    companion object {
        fun newInstance() = BoleAwardFragment()
    }

    lateinit var mList: ArrayList<BoleAwardModel>
    lateinit var mAdapter: BoleAwardAdp

    /**
     * Page number sent with each request. Refresh sets it back to 1, and load-more adds 1 before
     * fetching, so two load-mores after a refresh request page 3.
     */
    var page = 1

    override fun initView() {
        view!!.findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout)
                .setListener(object : OnFreshListener {
                    override fun onRefresh() {
                        page = 1
                        getData()
                    }

                    override fun onLoadmore() {
                        page += 1
                        getData()
                    }

                })


        view!!.findViewById<TextView>(R.id.tv_explain).setOnClickListener {
            WebActivity.start(context!!, "", "/index.php?g=App&m=Index&a=contentshow&id=1849")
        }

    }

    override fun setLayout() = R.layout.fragment_bole_award

    override fun initialized() {
        mList = ArrayList()
        mAdapter = BoleAwardAdp(mList)
        view!!.findViewById<RecyclerView>(R.id.swipe_target).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        view!!.findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter

        getData()
    }

    private fun getData() {
        doAsync {
            val getResourcePepoles = getResourcePepoles(LSPUtils.get("user_id", ""), page)
            // A null response or a nonzero error leaves the list unchanged.
            if (getResourcePepoles != null && getResourcePepoles.error == 0) {
                uiThread {
                    // Page 1 replaces the rows and later pages append. A null result adds nothing,
                    // but the adapter is still notified.
                    if (page == 1)
                        mList.clear()
                    getResourcePepoles.result?.let { mList.addAll(it) }
                    mAdapter.notifyDataSetChanged()
                }
            }

            // Runs after the success check, so the indicator stops whether or not the request
            // succeeded.
            uiThread { view!!.findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout).onFinishFreshAndLoad() }
        }
    }
}
