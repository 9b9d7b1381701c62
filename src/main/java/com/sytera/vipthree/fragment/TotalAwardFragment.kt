/*
 * Shows award records from get_zuodan_detail in a vertical list with dividers. The fragment and
 * its adapter share one ArrayList, so changing that list and then calling notifyDataSetChanged is
 * how new data reaches the screen.
 */
package com.sytera.vipthree.fragment

import androidx.recyclerview.widget.DividerItemDecoration
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.TotalAwardAdp
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.model.TotalAwardModel
import com.sytera.vipthree.get_zuodan_detail
import kotlinx.android.synthetic.main.fragment_total_award.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class TotalAwardFragment : LBaseFragment() {

    companion object {
        fun newInstance(): TotalAwardFragment {
            return TotalAwardFragment()
        }
    }


    /**
     * Both fields are set in initialized; reading them before that throws.
     */
    private lateinit var mAdapter: TotalAwardAdp
    private lateinit var mList: ArrayList<TotalAwardModel>

    override fun setLayout(): Int {
        return R.layout.fragment_total_award
    }

    override fun initialized() {
        mList = ArrayList<TotalAwardModel>()
        // The adapter keeps this same list object, so the later clear and addAll work on its data
        // directly.
        mAdapter = TotalAwardAdp(mList)
        recyclerView_vertical.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        recyclerView_vertical.adapter = mAdapter

        // The list is fetched on the background thread, and cleared, refilled and notified on the
        // UI thread.
        doAsync {
            val data = get_zuodan_detail()
            // A null reply or nonzero error leaves the list as it was, empty on first load, and
            // shows no message.
            if (data == null || data.error != 0) return@doAsync
            uiThread {
                mList.clear()
                // If the reply has no data, the list stays cleared and the screen shows no rows.
                data.data?.let { mList.addAll(it) }
                mAdapter.notifyDataSetChanged()
            }
        }

    }

}
