/*
 * Shows team achievement records in a paged list with pull-to-refresh and load-more. Both triggers
 * set nowPage and call getData, which fetches on a background thread. On the UI thread it then
 * replaces mData for page 1 or appends to it for later pages, and notifies the adapter, which
 * shares mData.
 */
package com.sytera.vipthree.fragment.haotuike

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.TeamResultsAdapter
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.ext.init
import com.sytera.vipthree.model.AchievementData
import com.sytera.vipthree.model.V2AchieveModel
import com.sytera.vipthree.v2getAchievement
import com.sytera.vipthree.widget.OnFreshListener
import com.sytera.vipthree.widget.RefreshAndLoadView

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 团队业绩展示
 */
class TeamResultsFragment : LBaseFragment() {
    override fun setLayout() = R.layout.fragment_results
    var nowPage = 1
    private lateinit var mTeamResultsAdapter: TeamResultsAdapter
    val mData = mutableListOf<AchievementData>()

    override fun initialized() {

        mTeamResultsAdapter = TeamResultsAdapter(mData)
        requireView().findViewById<RecyclerView>(R.id.fragment_resilts_rv).init(LinearLayoutManager(context), mTeamResultsAdapter)
        // Shown while mData is empty, such as after page 1 returns no list.
        mTeamResultsAdapter.setEmptyView(R.layout.item_empty)
        getData()
    }

    override fun initView() {
        requireView().findViewById<RefreshAndLoadView>(R.id.fragment_results_rlv).setListener(object : OnFreshListener {
            override fun onLoadmore() {
                // A failed request steps the page back, so the next load-more asks for it again.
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
            val data = v2getAchievement(nowPage, "0")
            if (data != null && data.error == 0) {
                uiThread {
                    if (nowPage == 1) mData.clear()
                    (data.data as V2AchieveModel?)?.list?.let {
                        mData.addAll(it)
                    }
                    mTeamResultsAdapter.notifyDataSetChanged()
                }
            } else {
                uiThread {
                    // The page never steps below 1, so a failed refresh stays on page 1.
                    if (nowPage > 1) nowPage--
                    LToast.show(data?.content)
                }
            }
            // Runs after either branch, so the indicator stops whether the request succeeded or
            // failed.
            uiThread {
                requireView().findViewById<RefreshAndLoadView>(R.id.fragment_results_rlv).onFinishFreshAndLoad()
            }
        }
    }
}
