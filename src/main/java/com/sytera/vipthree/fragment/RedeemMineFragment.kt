/*
 * Displays a user's redeem records a page at a time, together with a table of rule values and a
 * member level label. The radio group, pull-to-refresh and load-more all adjust the shared state
 * and nowPage fields, then call getData. getData fetches on a background thread and posts each
 * result back to the UI thread. Orders go into list, which the adapter reads directly, so each
 * change to list is followed by notifyDataSetChanged.
 */
package com.sytera.vipthree.fragment

import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.RedeemMineAdp
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.getRedeemMine
import com.sytera.vipthree.model.RedeemMineData
import com.sytera.vipthree.widget.OnFreshListener
import com.sytera.vipthree.widget.RefreshAndLoadView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class RedeemMineFragment : LBaseFragment() {

    companion object {
        fun newInstance(): RedeemMineFragment {
            return RedeemMineFragment()
        }
    }

    /**
     * Filter passed to getRedeemMine. It starts at 0, and the radio group sets it to 0, 2 or 3.
     */
    var state = 0
    /**
     * Given by reference to RedeemMineAdp in initView. It is cleared and refilled in place and
     * never reassigned, so the adapter keeps showing its current contents.
     */
    val list: ArrayList<RedeemMineData> = arrayListOf()
    /**
     * Page number counted from 1. Page 1 replaces the list contents, and any higher page appends
     * to them.
     */
    var nowPage = 1
    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = RedeemMineAdp(list)
        // Changing the filter resets to page 1, so the new filter's results replace the old rows
        // instead of being appended. A checked id that matches none of the three buttons triggers
        // no reload.
        requireView().findViewById<RadioGroup>(R.id.rg_sticky)
            .setOnCheckedChangeListener { _, checkedId ->
                if (checkedId == requireView().findViewById<AppCompatRadioButton>(R.id.rb_sticky_all).id) {
                    state = 0
                    nowPage = 1
                    getData()
                } else if (checkedId == requireView().findViewById<AppCompatRadioButton>(R.id.rb_sticky_success).id) {
                    state = 2
                    nowPage = 1
                    getData()
                } else if (checkedId == requireView().findViewById<AppCompatRadioButton>(R.id.rb_sticky_failure).id) {
                    state = 3
                    nowPage = 1
                    getData()
                }
            }
        requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout).setListener(
            object : OnFreshListener {
                override fun onRefresh() {
                    // A refresh always starts again from page 1, whatever page load-more had
                    // reached.
                    nowPage = 1
                    getData()
                }

                // The page is advanced before the request, so the next page is fetched and
                // appended; a failed request steps it back.
                override fun onLoadmore() {
                    nowPage++
                    getData()
                }
            })
    }

    override fun initialized() {
        getData()
    }

    // Shows "-" for a missing rate, otherwise the value as a percentage
    private fun displayRule(tv: TextView, str: String?) {
        // A whitespace-only value also counts as blank. For example, "5" shows "5%" and "  " shows
        // "-".
        if (str == null || str.isBlank()) {
            tv.text = "-"
        } else {
            tv.text = "$str%"
        }
    }

    private fun getData() {
        doAsync {
            // This call blocks, so it runs inside doAsync. A null response or a nonzero error
            // counts as a failure.
            val response = getRedeemMine(state, nowPage)
            // The refresh and load indicators are stopped before the response is checked, so they
            // also end when the request fails.
            uiThread {
                requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout)
                    .onFinishFreshAndLoad()
            }
            if (response != null && response.error == 0) {
                uiThread {
                    // Codes "0", "2", "3" and "4" each map to a label. Any other code, including
                    // "1" or a missing level, gets the same label as "0".
                    requireView().findViewById<TextView>(R.id.tv_user_level).text =
                        when (response.data?.level) {
                            "0" -> "普通会员"
                            "2" -> "渠道经理"
                            "3" -> "团队经理"
                            "4" -> "城市经理"
                            else -> "普通会员"
                        }

                    // The table is filled in four rule groups: ordinary, first, second and third.
                    // In each group, si is shown as-is with "-" when null, while ex, dpush and
                    // ipush go through displayRule to get a percent sign.
                    requireView().findViewById<TextView>(R.id.tv_11).text =
                        response.data?.rule?.ordinary?.si ?: "-"
                    displayRule(requireView().findViewById(R.id.tv_21), response.data?.rule?.ordinary?.ex)
                    displayRule(requireView().findViewById(R.id.tv_31), response.data?.rule?.ordinary?.dpush)
                    displayRule(requireView().findViewById(R.id.tv_41), response.data?.rule?.ordinary?.ipush)


                    requireView().findViewById<TextView>(R.id.tv_12).text =
                        response.data?.rule?.first?.si ?: "-"
                    displayRule(requireView().findViewById(R.id.tv_22), response.data?.rule?.first?.ex)
                    displayRule(requireView().findViewById(R.id.tv_32), response.data?.rule?.first?.dpush)
                    displayRule(requireView().findViewById(R.id.tv_42), response.data?.rule?.first?.ipush)


                    requireView().findViewById<TextView>(R.id.tv_13).text =
                        response.data?.rule?.second?.si ?: "-"
                    displayRule(requireView().findViewById(R.id.tv_23), response.data?.rule?.second?.ex)
                    displayRule(requireView().findViewById(R.id.tv_33), response.data?.rule?.second?.dpush)
                    displayRule(requireView().findViewById(R.id.tv_43), response.data?.rule?.second?.ipush)

                    requireView().findViewById<TextView>(R.id.tv_14).text =
                        response.data?.rule?.third?.si ?: "-"
                    displayRule(requireView().findViewById(R.id.tv_24), response.data?.rule?.third?.ex)
                    displayRule(requireView().findViewById(R.id.tv_34), response.data?.rule?.third?.dpush)
                    displayRule(requireView().findViewById(R.id.tv_44), response.data?.rule?.third?.ipush)
                }
                uiThread {
                    // On page 1 the old rows are dropped and the view scrolls to the top. On page
                    // 3, for example, the new orders are added after the existing rows and the
                    // scroll position is kept.
                    if (nowPage == 1)
                        list.clear()
                    response.data?.order?.let { list.addAll(it) }
                    if (nowPage == 1)
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                            .scrollToPosition(0)
                    (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as RedeemMineAdp).notifyDataSetChanged()
                }
            } else uiThread {
                // The failed page is asked for again by the next load-more.
                if (nowPage > 1) nowPage--
            }
        }

    }

    override fun setLayout(): Int {
        return R.layout.fragment_redeem_mine
    }
}
