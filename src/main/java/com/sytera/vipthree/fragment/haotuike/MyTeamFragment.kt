/*
 * Shows a paged, sortable list of team members with a member count. initView sets up four sort
 * options and the refresh and load-more listener. initialized builds the adapter over a shared
 * list and loads page 1. Choosing a sort option, refreshing or loading more changes nowPage, type
 * or order and then calls getData, which fetches off the main thread and applies the result on the
 * UI thread.
 */
package com.sytera.vipthree.fragment.haotuike

import androidx.recyclerview.widget.LinearLayoutManager
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.MyFriendAdp
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.ext.init
import com.sytera.vipthree.model.V2FriendModel
import com.sytera.vipthree.v2getMyfriend
import com.sytera.vipthree.widget.OnFreshListener
import com.sytera.vipthree.widget.operation.OperationData
import kotlinx.android.synthetic.main.fragment_myfriend_child.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MyTeamFragment : LBaseFragment() {
    override fun setLayout(): Int {
        return R.layout.fragment_myfriend_child
    }

    private lateinit var mList: ArrayList<V2FriendModel>
    private lateinit var mAdapter: MyFriendAdp
    private lateinit var opData: MutableList<OperationData>
    var nowPage: Int = 1
    var type: String = ""
    var order: String = ""
    var perNum: String = ""

    override fun initView() {
        opData = ArrayList<OperationData>().apply {
            add(OperationData("默认", "", 0, true, true))
            add(OperationData("团队人数", "teamsum", 0))
            add(OperationData("团队业绩", "team", 0))
            add(OperationData("个人业绩", "personal", 0))
        }

        //筛选操作回调
        activity_myfriend_opera_sov.initData(
            opData
        ) { type, order ->
            this.nowPage = 1
            // A new sort restarts from page 1, so the first response replaces the current rows
            // rather than appending to them.
            this.type = type
            this.order = order
            getData()
        }

        activity_myfriend_swipeToLoadLayout.setListener(object : OnFreshListener {
            override fun onRefresh() {
                nowPage = 1
                getData()
            }

            override fun onLoadmore() {
                ++nowPage
                getData()
            }
        })
    }

    override fun initialized() {
        // mList is the adapter's own list, so changes to it show up after notifyDataSetChanged.
        mAdapter = MyFriendAdp(ArrayList<V2FriendModel>().apply {
            mList = this
        })

        activity_myfriend_rv.init(LinearLayoutManager(context), mAdapter)

        getData()
    }


    private fun getData() {
        doAsync {
            var result = v2getMyfriend(
                nowPage,
                type,
                order,
                "0"
            )
            // The count is read only from the first response. A null result sets it to 0 and stops
            // later updates, while an empty content string leaves perNum empty, so the next fetch
            // reads it again.
            if (perNum.isEmpty()) {
                perNum = result?.content ?: "0"
                uiThread {
                    activity_myfriend_num.text = "当前人数：${perNum}人"
                }
            }

            // On success, page 1 clears the rows before adding, so a refresh or a new sort
            // replaces them; later pages append.
            if (result != null && result.error == 0) {
                uiThread {
                    nowPage.let {
                        if (it == 1) {
                            mList.clear()
                        }
                    }
                    result.data?.let {
                        mList.addAll(it)
                    }
                    mAdapter.notifyDataSetChanged()
                }
            } else {
                // On failure or a null result, the server message is shown and the current rows
                // stay unchanged; the failed page is asked for again by the next load-more.
                uiThread {
                    if (nowPage > 1) --nowPage
                    LToast.show(result?.content)
                }
            }

            // This is posted after the branch above, so the spinner stops after the rows or the
            // toast are handled, whatever the outcome.
            uiThread {
                activity_myfriend_swipeToLoadLayout.onFinishFreshAndLoad()
            }
        }
    }
}
