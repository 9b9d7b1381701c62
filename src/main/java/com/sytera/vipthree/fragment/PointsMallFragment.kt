/*
 * Shows a paged two-column grid of points-mall goods for one category type and opens a web page
 * when an item is tapped. Pull-to-refresh resets nowPage to 1 and load-more increments it, and
 * both then call getData. getData fetches on a background thread, then on the UI thread replaces
 * or extends mList, switches load-more and the end-of-list footer, and stops the spinner. jumpUrl,
 * taken from the first successful response, is shared with the item click handler, and getData
 * relies on mList and mAdapter having been set in initialized.
 */
package com.sytera.vipthree.fragment

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.PointsMallAdp
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.get_goods_list
import com.sytera.vipthree.model.PointsMallModel
import com.sytera.vipthree.model.PointsMallResult
import com.sytera.vipthree.ui.WebActivity
import com.sytera.vipthree.widget.OnFreshListener
import com.sytera.vipthree.widget.RefreshAndLoadView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class PointsMallFragment : LBaseFragment() {


    companion object {
        /**
         * The type is stored under the "type" key; getData reads it back and falls back to "0"
         * when the arguments are missing.
         */
        fun newInstance(type: String): PointsMallFragment {
            val fragment = PointsMallFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 1-based page number shared by the refresh listener, the background fetch and the failure
     * rollback.
     */
    var nowPage = 1

    /**
     * Stays empty until a successful response, then keeps the first uri it gets, because it is
     * only assigned while blank.
     */
    var jumpUrl: String = ""
    private lateinit var mList: ArrayList<PointsMallModel>
    private lateinit var mAdapter: PointsMallAdp
    override fun setLayout(): Int = R.layout.fragment_points_mall

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout).autoRefresh()
        requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout).setListener(object : OnFreshListener {
            override fun onLoadmore() {
                nowPage++
                getData()
            }

            // Resetting to page 1 makes the next result clear mList instead of appending to it.
            override fun onRefresh() {
                nowPage = 1
                getData()
            }
        })
    }

    override fun initialized() {
        mList = arrayListOf()
        mAdapter = PointsMallAdp(mList)
        // The click index is used directly as a position in mList. The URL appends the item id and
        // the stored user_id and token as query parameters to jumpUrl; for example, a jumpUrl of
        // "x?a=1" and id 5 gives "x?a=1&id=5&uid=…&token=…".
        mAdapter.setOnItemClickListener(requireView().findViewById(R.id.recyclerView)) {
            context?.let { ctx ->
                WebActivity.start8(
                    ctx,
                    jumpUrl + "&id=" + mList[it].id + "&uid=" + LSPUtils.get("user_id") + "&token=" + LSPUtils.get("token"),
                    mList[it].integral,
                    mList[it].id
                )
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    private fun getData() {
        doAsync {
            val type = this@PointsMallFragment.arguments?.getString("type") ?: "0"
            var res = get_goods_list(type, nowPage)
            if (res != null && res.error == 0) {
                if (jumpUrl.isBlank())
                    jumpUrl = res.data.uri
                // A null or empty list means there is nothing more to show. On page 1 the list is
                // emptied, and in every case load-more is turned off and the end footer is added.
                if ((res.data as PointsMallResult?)?.list.isNullOrEmpty()) {
                    uiThread {
                        if (nowPage == 1)
                            mList.clear()
                        mAdapter.addFooterView(
                            layoutInflater.inflate(
                                R.layout.item_last,
                                requireView().findViewById(R.id.recyclerView),
                                false
                            )
                        )
                        requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout)?.onEnableLoadMore(false)
                        requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout)?.onFinishFreshAndLoad()
                    }
                } else {
                    uiThread {
                        if (nowPage == 1)
                            mList.clear()
                        mList.addAll(res.data.list)
                        // fewer than a full page of 20 means this was the last page
                        if (res.data.list.size < 20) {
                            requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout)?.onEnableLoadMore(false)
                            requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout)?.onFinishFreshAndLoad()
                            mAdapter.addFooterView(
                                layoutInflater.inflate(
                                    R.layout.item_last,
                                    requireView().findViewById(R.id.recyclerView),
                                    false
                                )
                            )
                        } else {
                            // A full page of 20 items may have more after it, so the end footer is
                            // removed and load-more is enabled again.
                            mAdapter.removeFooterView()
                            requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout)?.onEnableLoadMore(true)
                            requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout)?.onFinishFreshAndLoad()
                        }
                    }
                }
            } else {
                // On a failed or null response, the spinner is stopped and the list stays as it
                // was; the failed page is asked for again by the next load-more.
                uiThread {
                    // For example, if page 3 fails, nowPage drops back to 2, so the next load-more
                    // asks for page 3 again. Page 1 is never decremented.
                    if (nowPage > 1) nowPage--
                    requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout)?.onFinishFreshAndLoad()
                }
            }
        }
    }

}
