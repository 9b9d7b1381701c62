package com.sytera.vipthree.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.PointsDetailsAdp
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.get_integral_detail
import com.sytera.vipthree.model.PointsDetailsModel
import com.sytera.vipthree.widget.OnFreshListener
import kotlinx.android.synthetic.main.fragment_points_details.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class PointsDetailsFragment  : LBaseFragment(){
    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        swipeToLoadLayout.setListener(object : OnFreshListener {
            override fun onLoadmore() {
                // The page is advanced before the request, so page numbers start at 1 and each
                // load-more fetches the next one; a failed request steps it back.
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
        mAdapter = PointsDetailsAdp(mList)
        recyclerView.adapter = mAdapter
        // Triggers onRefresh, which sets page 1 and issues the first request once the adapter is
        // attached.
        swipeToLoadLayout.autoRefresh()
    }

    private fun getData() {
        doAsync {
            val data =
                get_integral_detail(
                    // fragment type 1 -> 1, type 2 -> 0, anything else -> -1
                    when (arguments?.getInt("type")) {
                        1 -> 1
                        2 -> 0
                        else -> -1
                    }
                    , nowPage
                )
            // A null result or a nonzero error code leaves the list untouched.
            if (data != null) {
                if (data.error == 0) {
                    // An empty or missing page means nothing more to load; after a refresh the
                    // list is cleared, so only the footer remains.
                    if (data.data.isNullOrEmpty()){
                        uiThread {
                            // Page 1 replaces the list rather than appending, so refreshing never
                            // duplicates rows.
                            if (nowPage == 1){
                                mList.clear()
                            }
                            mAdapter.addFooterView(layoutInflater.inflate(R.layout.item_last, recyclerView, false))
                            swipeToLoadLayout?.onEnableLoadMore(false)
                            swipeToLoadLayout?.onFinishFreshAndLoad()

                        }
                    }else{
                        uiThread {
                            if (nowPage == 1){
                                mList.clear()
                            }
                            mList.addAll(data.data!!)
                            // A page shorter than 20 rows is taken as the last one, so load-more
                            // is switched off and the end footer shown; a full page of 20 keeps
                            // paging open and drops any earlier footer.
                            if (data.data!!.size <20){
                                swipeToLoadLayout?.onEnableLoadMore(false)
                                swipeToLoadLayout?.onFinishFreshAndLoad()
                                mAdapter.addFooterView(layoutInflater.inflate(R.layout.item_last, recyclerView, false))
                            }else{
                                mAdapter.removeFooterView()
                                swipeToLoadLayout?.onEnableLoadMore(true)
                                swipeToLoadLayout?.onFinishFreshAndLoad()
                            }
                        }
                    }


                }

            }
            // The failed page is asked for again by the next load-more, and the indicator stops.
            if (data?.error != 0) {
                uiThread {
                    if (nowPage > 1) nowPage--
                    swipeToLoadLayout?.onFinishFreshAndLoad()
                }
            }
        }
    }

    private lateinit var mList: ArrayList<PointsDetailsModel>
    private lateinit var mAdapter: PointsDetailsAdp
    private var nowPage = 1

    override fun setLayout(): Int {
        return R.layout.fragment_points_details
    }
    companion object{
        /**
         * The type stored here selects the value sent to get_integral_detail.
         */
        fun newInstance(type: Int): PointsDetailsFragment{
            val f = PointsDetailsFragment()
            val bundle = Bundle()
            bundle.putInt("type",type)
            f.arguments=bundle
            return f
        }
    }
}
