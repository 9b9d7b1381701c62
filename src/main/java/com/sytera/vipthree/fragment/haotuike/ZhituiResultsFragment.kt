/*
 * Shows a paged, refreshable list of achievement records in which each row can toggle an eye flag.
 * Pull-to-refresh resets to page 1 and load-more advances the page, and both call getData. getData
 * fetches on a background thread, then on the UI thread it applies the results, rolls back the
 * page on failure and ends the refresh or load animation. The adapter is built over the shared
 * mData list, so that list is edited in place and the adapter is then notified.
 */
package com.sytera.vipthree.fragment.haotuike

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.ZhituiResultsAdapter
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.ext.init
import com.sytera.vipthree.model.AchievementData
import com.sytera.vipthree.v2getAchievement
import com.sytera.vipthree.widget.OnFreshListener
import com.sytera.vipthree.widget.RefreshAndLoadView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ZhituiResultsFragment : LBaseFragment() {

    override fun initialized() {
        mZhituiResultsAdapter = ZhituiResultsAdapter(mData)
        requireView().findViewById<RecyclerView>(R.id.fragment_resilts_rv).init(LinearLayoutManager(context), mZhituiResultsAdapter)
        mZhituiResultsAdapter.setEmptyView(R.layout.item_empty)
        mZhituiResultsAdapter.addChildClickViewIds(R.id.call_eyes_iv)
        mZhituiResultsAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id==R.id.call_eyes_iv){
                // Flips the flag on the row's own data object and redraws only that row, so the
                // choice stays while the item remains in mData.
                mData[position].isOpenEyes=!mData[position].isOpenEyes
                mZhituiResultsAdapter.notifyItemChanged(position)
            }
        }
        getData()
    }

    override fun setLayout(): Int = R.layout.fragment_results

    override fun initView() {
        requireView().findViewById<RefreshAndLoadView>(R.id.fragment_results_rlv)
            .setListener(object : OnFreshListener {
                override fun onLoadmore() {
                    // The page number advances before the request and steps back if the
                    // request fails, so the next load-more asks for it again.
                    nowPage++
                    getData()
                }

                override fun onRefresh() {
                    nowPage = 1
                    getData()
                }
            })
    }

    private fun getData() {
        doAsync {
            val data = v2getAchievement(nowPage, "1")
            if (data != null && data.error == 0) {
                uiThread {
                    // Page 1 replaces the list and later pages append to it: a refresh clears the
                    // old rows, while loading page 3 adds to the rows of pages 1 and 2.
                    if (nowPage == 1) {
                        mData.clear()
                    }
                    data.data?.list?.let {
                        mData.addAll(it)
                    }
                    mZhituiResultsAdapter.notifyDataSetChanged()
                }
            } else {
                uiThread {
                    // Undoes a failed load-more, for example moving page 3 back to 2, while a
                    // failed page 1 stays at 1.
                    if (nowPage > 1) nowPage--
                    LToast.show(data?.content)
                }
            }
            // Runs after either branch, so the refresh or load indicator stops whether or not the
            // request succeeded.
            uiThread {
                requireView().findViewById<RefreshAndLoadView>(R.id.fragment_results_rlv)
                    .onFinishFreshAndLoad()
            }
        }
    }

    private lateinit var mZhituiResultsAdapter: ZhituiResultsAdapter
    private var nowPage: Int = 1
    private val mData: MutableList<AchievementData> = mutableListOf()
}
