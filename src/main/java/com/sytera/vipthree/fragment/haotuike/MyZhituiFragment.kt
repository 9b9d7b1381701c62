/*
 * Shows a paged, screenable friend list with pull-to-refresh and load-more. Each trigger sets
 * nowPage (screening also sets type and order) and calls getData, which fetches on a background
 * thread and applies the result on the UI thread. Page 1 replaces the contents of mList, which the
 * adapter shares; later pages append to it.
 */
package com.sytera.vipthree.fragment.haotuike

import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.MyFriendAdp
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.ext.init
import com.sytera.vipthree.model.V2FriendModel
import com.sytera.vipthree.v2getMyfriend
import com.sytera.vipthree.widget.OnFreshListener
import com.sytera.vipthree.widget.RefreshAndLoadView
import com.sytera.vipthree.widget.operation.OperationData
import com.sytera.vipthree.widget.operation.ScreeningOperationView

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MyZhituiFragment : LBaseFragment() {
    override fun setLayout() = R.layout.fragment_myfriend_child
    private var nowPage = 1
    private var type = ""
    private var order = ""
    private lateinit var mList: ArrayList<V2FriendModel>
    private lateinit var mAdapter: MyFriendAdp
    private lateinit var opData: MutableList<OperationData>
    override fun initView() {
        // The first entry carries an empty type, the same value type holds before any choice is
        // made, and the second entry sends "personal".
        opData = mutableListOf(OperationData("默认", "", 0, true, true), OperationData("个人业绩", "personal", 0))

        requireView().findViewById<ScreeningOperationView>(R.id.activity_myfriend_opera_sov).initData(opData) { type, order ->
            nowPage = 1
            this.type = type
            this.order = order
            getData()
        }
        requireView().findViewById<RefreshAndLoadView>(R.id.activity_myfriend_swipeToLoadLayout).setListener(object : OnFreshListener {
            override fun onLoadmore() {
                // The page advances before the request and steps back if it fails, so the next
                // load-more asks for that page again.
                nowPage++
                getData()
            }

            override fun onRefresh() {
                nowPage = 1
                getData()
            }
        })
    }

    override fun initialized() {
        mList = ArrayList()
        mAdapter = MyFriendAdp(mList)
        requireView().findViewById<RecyclerView>(R.id.activity_myfriend_rv).init(LinearLayoutManager(context), mAdapter)
        getData()
    }

    /**
     * Empty means the header is unset. It is filled from the first response only, even a failed
     * one, and later pages or filters never update it.
     */
    private var perNum = ""
    private fun getData() {
        doAsync {
            val data = v2getMyfriend(nowPage, type, order, "1")
            if (perNum.isEmpty()) {
                // With no response the header reads 0; otherwise it shows data.content, whatever
                // the error code.
                perNum = data?.content ?: "0"
                uiThread { requireView().findViewById<TextView>(R.id.activity_myfriend_num).text = "当前人数：${perNum}人" }

            }
            if (data != null && data.error == 0) {
                uiThread {
                    if (nowPage == 1) mList.clear()
                    if (data.data != null) mList.addAll(data.data)
                    mAdapter.notifyDataSetChanged()
                }
            } else uiThread {
                if (nowPage > 1) nowPage--
                LToast.show(data?.content)
            }
            // Posted after the success or failure block, so the refresh or load indicator stops on
            // every outcome.
            uiThread { requireView().findViewById<RefreshAndLoadView>(R.id.activity_myfriend_swipeToLoadLayout).onFinishFreshAndLoad() }
        }

    }
}
