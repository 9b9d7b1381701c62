/*
 * Shows a paged list of loan detail rows below a header with totals, a ring chart and a
 * collapsible section, filtered by settlement state, product, date range and keyword. Each filter
 * handler stores its value in a field, sets page back to 1 and calls getData. getData fetches on a
 * background thread with all current filters, then updates the header and the shared row list on
 * the UI thread. initialized adds mHeaderView, which initView creates, so initView has to run
 * first. The product choices for the product popup are loaded once and then reused from
 * dataListLoan.
 */
package com.sytera.vipthree.fragment

import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.LoanDetailAdp
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.hideKeyBoard
import com.sytera.vipthree.getListLoanByCustomer
import com.sytera.vipthree.getLoanDetails
import com.sytera.vipthree.model.ListLoanByCustomerData
import com.sytera.vipthree.model.LoanDetailsItem
import com.sytera.vipthree.utils.PopUtils
import com.sytera.vipthree.widget.CircularStatisticsView
import com.sytera.vipthree.widget.OnFreshListener
import com.sytera.vipthree.widget.RefreshAndLoadView

import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_pro_clientlist.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.textColor
import org.jetbrains.anko.uiThread

/**
 * 产品页面-筛选详情
 */
class ProClientListFragment : LBaseFragment() {
    /**
     * Starts as "year-month" from initialized, for example "Y-3" in the third month, or takes
     * whatever the date popup returns. getData turns a comma into " 至 " when it shows this value.
     */
    private var timeStr = ""
    /**
     * One-based page sent to the server; load-more increments it, and every other trigger resets
     * it to 1.
     */
    private var page = 1
    /**
     * -1 means no settlement filter: the callback shows the down arrow only for -1. The value is
     * sent to the server as a string.
     */
    private var settlementType = -1
    /**
     * A blank value means no product filter, which restores the down arrow in the product
     * callback.
     */
    private var proIds = ""
    /**
     * Backs mAdapter directly, so it is only changed inside uiThread blocks.
     */
    private lateinit var mList: ArrayList<LoanDetailsItem>
    private lateinit var mAdapter: LoanDetailAdp

    private lateinit var ivCalander: ImageView
    private lateinit var tvTimes: TextView
    private lateinit var tvNumber: TextView
    private lateinit var tvNotice: TextView
    private lateinit var tvSeemore: TextView
    private lateinit var mHeaderView: View
    private lateinit var tvMoney: TextView
    private lateinit var ringView: CircularStatisticsView
    private lateinit var rlContent: RelativeLayout
    private var localMonth: String? = null
    /**
     * Set only after a successful getListLoanByCustomer call, and then kept for the fragment's
     * lifetime.
     */
    private lateinit var dataListLoan: ListLoanByCustomerData//进件数据

    override fun setLayout() = R.layout.fragment_pro_clientlist

    override fun initView() {
        // While the popup is open, the label turns red with an up arrow. The callback restores the
        // gray color and chooses the arrow by whether a state filter is now set.
        tv_settlement.setOnClickListener {
            tv_settlement.textColor = Color.parseColor("#ff6a5c")
            val drawable = resources.getDrawable(R.drawable.ico_arrow_up_red)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tv_settlement.setCompoundDrawables(null, null, drawable, null)
            PopUtils.showSettlementStatePop(activity!!, it) {
                this.settlementType = it
                tv_settlement.textColor = Color.parseColor("#666666")
                val drawable = resources.getDrawable(if (it == -1) R.drawable.ico_arrow_down_black else R.drawable.ico_arrow_up_red)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tv_settlement.setCompoundDrawables(null, null, drawable, null)
                page = 1
                getData()
            }
        }
        tv_pro.setOnClickListener {
            tv_pro.textColor = Color.parseColor("#ff6a5c")
            val drawable = resources.getDrawable(R.drawable.ico_arrow_up_red)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tv_pro.setCompoundDrawables(null, null, drawable, null)
            // The popup opens only after the product list is available, either at once from the
            // cache or after the background load succeeds.
            getListLoanData {
                PopUtils.showProScreeningPop(activity!!, tv_pro, dataListLoan) {
                    this.proIds = it
                    tv_pro.textColor = Color.parseColor("#666666")
                    val drawable = resources.getDrawable(if (it.isBlank()) R.drawable.ico_arrow_down_black else R.drawable.ico_arrow_up_red)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    tv_pro.setCompoundDrawables(null, null, drawable, null)
                    page = 1
                    getData()
                }
            }
        }

        // Inflated without a parent because the adapter owns it as a header once initialized adds
        // it.
        mHeaderView = layoutInflater.inflate(R.layout.header_mydt_clientlist, null)
        tvTimes = mHeaderView.findViewById(R.id.tv_times)
        ivCalander = mHeaderView.findViewById(R.id.iv_calander)
        tvNumber = mHeaderView.findViewById(R.id.tv_number)
        tvNotice = mHeaderView.findViewById(R.id.tv_notice)
        tvSeemore = mHeaderView.findViewById(R.id.tv_seemore)
        ringView = mHeaderView.findViewById(R.id.ring_view)
        tvMoney = mHeaderView.findViewById(R.id.tv_money)
        rlContent = mHeaderView.findViewById(com.dieyu.yirongtuike.R.id.rl_content)

        ivCalander.setOnClickListener {
            PopUtils.showDatePop(activity!!) {
                timeStr = it
                page = 1
                getData()
            }
        }

        tvSeemore.setOnClickListener {
            // The icon is chosen from the visibility before the toggle below, so the up arrow
            // shows exactly when the hidden section is about to open.
            val drawable = resources.getDrawable(if (rlContent.visibility == View.GONE) R.drawable.ico_arrow_up_red else R.drawable.ico_arrow_down_red)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            tvSeemore.setCompoundDrawables(null, null, drawable, null)
            rlContent.visibility = if (rlContent.visibility == View.GONE) View.VISIBLE else View.GONE
        }

        //详情
        swipe_target.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        // Load-more keeps the current filters and asks for the next page, while refresh starts
        // over at page 1.
        swipeToLoadLayout.setListener(object : OnFreshListener {
            override fun onLoadmore() {
                page++
                getData()
            }

            override fun onRefresh() {
                page = 1
                getData()
            }
        })

        iv_search.setOnClickListener {
            edit_keywords.hideKeyBoard()
            page = 1
            getData()
        }

        // Returns true for every editor action, so the listener consumes all of them, but it only
        // searches on IME_ACTION_SEARCH.
        edit_keywords.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                edit_keywords.hideKeyBoard()
                page = 1
                getData()
            }
            true
        }
    }

    override fun initialized() {
        // Calendar months are zero-based, hence the +1. Month and day are not zero-padded.
        val localTime = Calendar.getInstance(Locale.CHINA)
        localMonth = "${localTime.get(Calendar.YEAR)}-${localTime.get(Calendar.MONTH) + 1}-01" + " 至 ${localTime.get(Calendar.YEAR)}-${localTime.get(Calendar.MONTH) + 1}-${localTime.get(Calendar.DAY_OF_MONTH)}"
        timeStr = "${localTime.get(Calendar.YEAR)}-${localTime.get(Calendar.MONTH) + 1}"
        mList = ArrayList()
        mAdapter = LoanDetailAdp(mList)
        // The header is attached before the adapter is set, so it is present from the first
        // layout.
        mAdapter.addHeaderView(mHeaderView)
        swipe_target.adapter = mAdapter
        // First load, using the current-month timeStr, no product or settlement filter, and an
        // empty keyword.
        getData()
    }

    /**
     * If the list is cached, action runs at once on the caller's thread. Otherwise it runs on the
     * UI thread after a fetch with error == 0, and it is not called when the fetch fails.
     */
    fun getListLoanData(action: () -> Unit) {
        if (this::dataListLoan.isInitialized) action() else
            doAsync {
                val dataList = getListLoanByCustomer()
                if (dataList?.error == 0) {
                    dataListLoan = dataList.content!!
                    uiThread { action() }
                }
            }
    }

    fun getData() {
        doAsync {
            // The request carries every current filter: the stored user_id, page, proIds,
            // settlementType as text, timeStr and the trimmed keyword.
            val data = getLoanDetails(LSPUtils.get("user_id"), page, proIds, settlementType.toString(), timeStr, edit_keywords.text.trim().toString())
            if (data != null) {
                // Page 1 means a fresh query, so the old rows are dropped before the new ones are
                // appended. Every filter, search and refresh handler sets page to 1 before calling
                // here, so its results replace the list instead of extending it. The rows change on
                // the main thread, where the adapter reads them.
                uiThread {
                    tvMoney.text = "${data.price ?: 0}元"
                    // A range value "A,B" shows as "A 至 B" with no prefix, while a month value
                    // "Y-3" shows as "本月数据：Y-3".
                    tvTimes.text = "${if (timeStr.contains(",")) "" else "本月数据："}${timeStr.replace(",", " 至 ")}"
                    tvNumber.text = "直推申请人数：${data.user_count ?: 0}人   团队申请人数：${data.lianmeng_count ?: 0}人"
                    // Missing percent data draws both ring segments as 0.
                    ringView.setPercentage(if (data.percent != null) data.percent.loan_percent.toFloat() else 0f, if (data.percent != null) data.percent.card_percent.toFloat() else 0f)
                }
                // A null or empty result marks the end: the end-of-list footer is added and
                // load-more is turned off. On page 1 this also empties the list.
                if (data.result == null || data.result.isEmpty()) {
                    uiThread {
                        if (page == 1) mList.clear()
                        mAdapter.addFooterView(layoutInflater.inflate(R.layout.item_last, swipe_target, false))
                        swipeToLoadLayout?.onEnableLoadMore(false)
                    }
                } else {
                    uiThread {
                        if (page == 1) mList.clear()
                        mList.addAll(data.result)
                        // Rows arrived, so the end footer is dropped and paging is enabled again.
                        mAdapter.removeFooterView()
                        swipeToLoadLayout?.onEnableLoadMore(true)
                    }
                }
            }
            // Runs whether or not the request returned data, so the refresh or load indicator
            // always stops.
            uiThread { swipeToLoadLayout?.onFinishFreshAndLoad() }
        }
    }
}
