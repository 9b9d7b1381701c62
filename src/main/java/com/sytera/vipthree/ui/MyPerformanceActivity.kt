/*
 * Shows the user's performance as a header of nine totals above a list of records, fetched in the
 * background and reloaded by pull-to-refresh. initView sets up the title bar and inflates the
 * header view, then initialized builds the list and adapter around it, attaches the swipe listener
 * and makes the first fetch. getData loads on a worker thread, then on the UI thread refills
 * mList, fills the header and stops the refresh indicator. The adapter holds mList and mHeadView
 * by reference, so changes to them appear after notifyDataSetChanged.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration

import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.MyPerformanceAdp
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.getAchievement
import com.sytera.vipthree.model.MyPerformanceModel
import com.sytera.vipthree.model.MyPerformanceResult
import com.sytera.vipthree.widget.OnFreshListener
import com.sytera.vipthree.widget.RefreshAndLoadView

import kotlinx.android.synthetic.main.activity_my_performance.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

/**
 * @Description 我的业绩
 * @ClassName MyPerformanceActivity
 */
class MyPerformanceActivity : LBaseActivity() {


    companion object {

        /**
         * Opens this screen from any context through Anko's startActivity, with no extras.
         */
        fun start(ctx: Context) {
            ctx.startActivity<MyPerformanceActivity>()
        }
    }

    override fun setLayout() = R.layout.activity_my_performance
    /**
     * Created in initialized and handed to the adapter, which reads this same list.
     */
    lateinit var mList: ArrayList<MyPerformanceModel>
    lateinit var mAdapter: MyPerformanceAdp
    /**
     * Set in initView and read in initialized and getData, so initView must run first or the
     * lateinit access throws.
     */
    lateinit var mHeadView: View

    override fun initView() {
        setStateBar(true)
        fl_bg.setBackgroundResource(R.drawable.v2_shape_title_bg_a145ff_df4cff)
        tv_title_text.text = "我的业绩"
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener {
            finish()
        }

        // Inflated once without a parent; it becomes the adapter header, and getData updates its
        // TextViews in place.
        mHeadView = layoutInflater.inflate(R.layout.header_my_performance, null)
    }

    override fun initialized() {

        mList = ArrayList()
        mAdapter = MyPerformanceAdp(mList)
        mAdapter.addHeaderView(mHeadView)
        swipe_target.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        swipe_target.adapter = mAdapter

        swipeToLoadLayout.setListener(object : OnFreshListener {
            // The load-more gesture only calls onFinishEnd and requests no data.
            override fun onLoadmore() {
                swipeToLoadLayout.onFinishEnd()
            }

            override fun onRefresh() {
                // Pull-to-refresh reloads the whole list and the totals; initialized makes the
                // same call once for first display.
                getData()

            }
        })
        getData()
    }


    private fun getData() {
        doAsync {
            // Runs on Anko's background thread; the user id comes from stored preferences under
            // the key user_id.
            val result = getAchievement(LSPUtils.get("user_id", ""))


            // Only a non-null result with error 0 changes the screen; otherwise mList and the
            // header keep what they held before.
            if (result != null && result.error == 0) {
                uiThread {
                    //刷新列表
                    // mList is cleared and refilled on the UI thread, where the adapter reads it.
                    mList.clear()
                    // The safe cast guards against data of another type; if it fails or list is
                    // null, the list stays empty after the clear.
                    if ((result.data as? MyPerformanceResult)?.list != null) {
                        mList.addAll(result.data.list)
                    }

                    // Totals are shown only when direct_card_count has text; for example, a total
                    // with a blank direct_card_count sets all nine fields to "0", even if
                    // team_score had a value.
                    if ((result.data as? MyPerformanceResult)?.total != null && !result.data.total.direct_card_count.isNullOrBlank()) {

                        val total = result.data.total
                        mHeadView.findViewById<TextView>(R.id.tv_value_1).text = total.direct_loan_amount
                        mHeadView.findViewById<TextView>(R.id.tv_value_2).text = total.direct_card_count
                        mHeadView.findViewById<TextView>(R.id.tv_value_3).text = total.direct_score
                        mHeadView.findViewById<TextView>(R.id.tv_value_4).text = total.team_loan_amount
                        mHeadView.findViewById<TextView>(R.id.tv_value_5).text = total.team_card_count
                        mHeadView.findViewById<TextView>(R.id.tv_value_6).text = total.team_score
                        mHeadView.findViewById<TextView>(R.id.tv_value_7).text = total.partner_loan_amount
                        mHeadView.findViewById<TextView>(R.id.tv_value_8).text = total.partner_card_count
                        mHeadView.findViewById<TextView>(R.id.tv_value_9).text = total.partner_score

                        mAdapter.notifyDataSetChanged()
                    } else {
                        mHeadView.findViewById<TextView>(R.id.tv_value_1).text = "0"
                        mHeadView.findViewById<TextView>(R.id.tv_value_2).text = "0"
                        mHeadView.findViewById<TextView>(R.id.tv_value_3).text = "0"
                        mHeadView.findViewById<TextView>(R.id.tv_value_4).text = "0"
                        mHeadView.findViewById<TextView>(R.id.tv_value_5).text = "0"
                        mHeadView.findViewById<TextView>(R.id.tv_value_6).text = "0"
                        mHeadView.findViewById<TextView>(R.id.tv_value_7).text = "0"
                        mHeadView.findViewById<TextView>(R.id.tv_value_8).text = "0"
                        mHeadView.findViewById<TextView>(R.id.tv_value_9).text = "0"

                        mAdapter.notifyDataSetChanged()
                    }
                }
            }

            // This sits outside the success check, so the refresh indicator also stops when the
            // request fails.
            uiThread {
                swipeToLoadLayout.onFinishFreshAndLoad()
            }
        }
    }


}
