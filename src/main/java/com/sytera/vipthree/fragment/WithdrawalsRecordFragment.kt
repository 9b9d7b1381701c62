/*
 * Shows a paged list of withdrawal records filtered by status. A title passed through newInstance
 * picks the status. initView wires the adapter and the refresh and load-more listener, and
 * initialized reads the title and loads the first page. Each fetch runs off the main thread, then
 * updates the shared list and stops the spinner on the UI thread.
 */
package com.sytera.vipthree.fragment

import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.WithdrawalsRecordAdp
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.getTxList
import com.sytera.vipthree.model.WithdrawalsRecordModel
import com.sytera.vipthree.widget.OnFreshListener
import kotlinx.android.synthetic.main.fragment_withdrawal_record.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class WithdrawalsRecordFragment : LBaseFragment() {

    companion object {
        fun newInstance(title: String): WithdrawalsRecordFragment {
            val args = Bundle()
            args.putString("title", title)
            val fragment = WithdrawalsRecordFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mList: ArrayList<WithdrawalsRecordModel>
    private lateinit var mAdapter: WithdrawalsRecordAdp
    var page = 1
    override fun setLayout(): Int {
        return R.layout.fragment_withdrawal_record
    }

    var title = "全部"
    override fun initView() {
        // mList and the adapter share one list object, so clearing or adding to mList changes the
        // rows shown once notifyDataSetChanged runs.
        mAdapter = WithdrawalsRecordAdp(ArrayList<WithdrawalsRecordModel>().apply {
            mList = this
        })
        swipe_target.adapter = mAdapter
        swipe_target.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        swipeToLoadLayout.setListener(object : OnFreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            // page is advanced before the request, and getData steps it back if this page fails.
            override fun onLoadmore() {
                ++page
                getData()
            }
        })
    }

    override fun initialized() {
        arguments?.let {
            title = it.getString("title") ?: "全部"
        }
        getData()
    }

    private fun getData() {
        doAsync {
            // Only the three listed titles map to status codes 0, 1 and 2; any other title sends
            // an empty status.
            val result = getTxList(LSPUtils.get("user_id"), when (title) {
                "审核中" -> "0"
                "已完成" -> "1"
                "已驳回" -> "2"
                else -> ""
            }, page)
            result?.let {
                if (it.error == 0) {
                    uiThread { _ ->
                        if (page == 1) {
                            mList.clear()
                        }

                        it.result?.let {
                            mList.addAll(it)
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
            // This runs whether the request failed, returned null or succeeded, so the refresh or
            // load-more spinner always stops; a failed page is asked for again by the next
            // load-more.
            uiThread {
                // A null result counts as a failure here, because null is not equal to 0; page 1
                // is never stepped below 1.
                if (result?.error != 0 && page > 1) page--
                swipeToLoadLayout.onFinishFreshAndLoad()
            }
        }
    }
}
