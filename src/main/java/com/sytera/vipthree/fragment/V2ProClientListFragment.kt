/*
 * Shows one page at a time of loan detail rows, under a header with totals, a progress ring, a
 * date picker and a personal/team tab. Each filter control (settlement state, product ids, month,
 * keyword, tab) stores its value in a field, resets page to 1 and calls getData. getData reads all
 * of those fields on a background thread, fetches one page, and updates the header and the list on
 * the UI thread. Load-more raises page and calls getData again until an empty page adds a footer
 * and turns load-more off. initialized attaches mHeaderView, which initView inflates, so initView
 * has to run first.
 */
package com.sytera.vipthree.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.V2LoanDetailAdp
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.hideKeyBoard
import com.sytera.vipthree.getListLoanByCustomer
import com.sytera.vipthree.model.ListLoanByCustomerData
import com.sytera.vipthree.model.V2LoanDetailsItem
import com.sytera.vipthree.utils.PopUtils
import com.sytera.vipthree.v2getLoanDetails
import com.sytera.vipthree.widget.CircularStatisticsView
import com.sytera.vipthree.widget.OnFreshListener
import com.sytera.vipthree.widget.tablayout.SegmentTabLayout
import com.sytera.vipthree.widget.tablayout.listener.OnTabSelectListener
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_pro_clientlist.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class V2ProClientListFragment : LBaseFragment() {

    /**
     * Holds a month such as year-month, with the month not zero-padded; a value with a comma is
     * shown as a range in the header.
     */
    var timeStr="";
    /**
     * One-based page number sent with each request; only onLoadmore raises it.
     */
    var page=1
    /**
     * The settlement filter label treats -1 as no choice and shows the down arrow for it; it is
     * sent to the server as the string "-1".
     */
    var settlementType=-1
    /**
     * A blank value is treated as no product filter by the label icon logic.
     */
    var proIds =""
    lateinit var mList:ArrayList<V2LoanDetailsItem>
    lateinit var mAdapter:V2LoanDetailAdp
    lateinit var dataListLoan:ListLoanByCustomerData
    private lateinit var mHeaderView:View
    private lateinit var tvSeemore:TextView
    lateinit var tvMoney:TextView
    lateinit var tvNumber:TextView
    private lateinit var tvNotice:TextView
    lateinit var tvTimes:TextView
    lateinit var ringView:CircularStatisticsView
    private lateinit var rlContent:RelativeLayout

    lateinit var tabLayout:SegmentTabLayout
    private lateinit var ivCalander:ImageView

    private var localMonth:String?= null
    override fun setLayout(): Int {
        return R.layout.fragment_pro_clientlist
    }

    override fun initView() {
        // Opening the popup turns the label red with an up arrow; the callback turns the text gray
        // again and keeps the red arrow only when a value other than -1 was picked.
        tv_settlement.setOnClickListener {
            tv_settlement.setTextColor(Color.parseColor("#ff6a5c"))
            tv_settlement.setCompoundDrawables(null,null,getResources().getDrawable(R.drawable.ico_arrow_up_red)
                .apply { setBounds(0,0,minimumWidth,minimumHeight) },null)
            PopUtils.showSettlementStatePop(activity!!,it) {
                settlementType = it
                tv_settlement.setTextColor(Color.parseColor("#666666"))
                tv_settlement.setCompoundDrawables(null,null,getResources().getDrawable(if (it==-1) R.drawable.ico_arrow_down_black else R.drawable.ico_arrow_up_red)
                    .apply { setBounds(0,0,minimumWidth,minimumHeight) },null)
                page = 1
                getData()
            }
        }
        tv_pro.setOnClickListener {
            tv_pro.setTextColor(Color.parseColor("#ff6a5c"))
            tv_pro.setCompoundDrawables(null,null,getResources().getDrawable(R.drawable.ico_arrow_up_red)
                .apply { setBounds(0,0,minimumWidth,minimumHeight) },null)
            // The product popup needs dataListLoan, so it opens only after getListLoanData has it;
            // if that fetch returns null or an error, no popup appears.
            getListLoanData {
                PopUtils.showProScreeningPop(activity!!,tv_pro,dataListLoan){
                    proIds = it
                    tv_pro.setTextColor(Color.parseColor("#666666"))
                    tv_pro.setCompoundDrawables(null,null,getResources().getDrawable(if (it.isBlank()) R.drawable.ico_arrow_down_black else R.drawable.ico_arrow_up_red)
                        .apply { setBounds(0,0,minimumWidth,minimumHeight) },null)
                    page = 1
                    getData()
                }
            }
        }
        // The header is inflated with no parent and its children are looked up on it directly,
        // because it lives inside the adapter rather than in the fragment layout.
        mHeaderView = layoutInflater.inflate(R.layout.header_v2_mydt_clientlist,null)
        tvTimes = mHeaderView.findViewById(R.id.tv_times)
        ivCalander = mHeaderView.findViewById(R.id.iv_calander)
        tvNumber = mHeaderView.findViewById(R.id.tv_number)
        tvNotice = mHeaderView.findViewById(R.id.tv_notice)
        tvSeemore = mHeaderView.findViewById(R.id.tv_seemore)
        ringView = mHeaderView.findViewById(R.id.ring_view)
        tvMoney = mHeaderView.findViewById(R.id.tv_money)
        rlContent = mHeaderView.findViewById(R.id.rl_content)
        tabLayout = mHeaderView.findViewById(R.id.tabLayout)
        // Tab 0 is the personal list and tab 1 the team list; getData sends "personal" for tab 0
        // and "team" for any other tab.
        tabLayout.setTabData(Array(2){""}.apply {
            set(0, "个人业绩")
            set(1, "团队业绩")
        })

        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // A tab switch starts the other data set from its first page.
                mAdapter.setAdapterType(position)
                page = 1
                getData()
            }

            override fun onTabReselect(position: Int) {
            }
        })
        ivCalander.setOnClickListener {
            // A picked date replaces timeStr and reloads from page 1.
            PopUtils.showDatePop(activity!!, action={
                timeStr = it
                page = 1
                getData()
            })
        }

        tvSeemore.setOnClickListener {
            // The icon is chosen from the visibility before the toggle on the next line, so
            // expanding from GONE shows the up arrow.
            tvSeemore.setCompoundDrawables(null,null,getResources().getDrawable(if (rlContent.visibility==View.GONE) R.drawable.ico_arrow_up_red else R.drawable.ico_arrow_down_red)
                .apply { setBounds(0,0,minimumWidth,minimumHeight) },null)
            rlContent.visibility = if (rlContent.visibility == View.GONE) View.VISIBLE else View.GONE
        }
        swipe_target.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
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
            hideKeyBoard(edit_keywords)
            page = 1
            getData()
        }
        // Returning true consumes every editor action, not only search, but only search triggers a
        // reload.
        edit_keywords.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyBoard(edit_keywords)
                page = 1
                getData()
            }
            true
        }
    }

    override fun initialized() {
        val mCalendar = Calendar.getInstance(Locale.CHINA)
        // Builds a range text from the first of the current month to today; Calendar.MONTH is
        // zero-based, hence the +1.
        localMonth = "${(mCalendar.get(Calendar.YEAR))}-${mCalendar.get(Calendar.MONTH)+1}-01 至 ${
        (mCalendar.get(Calendar.YEAR))}-${ mCalendar.get(Calendar.MONTH)+1}-${ mCalendar.get(
            Calendar.DAY_OF_MONTH)}"
        // The default filter is the current month, so the first request asks for this month's
        // data.
        timeStr = "${(mCalendar.get(Calendar.YEAR))}-${mCalendar.get(Calendar.MONTH)+1}"
        mList = arrayListOf<V2LoanDetailsItem>()
        mAdapter = V2LoanDetailAdp(mList)
        // The header is added before the adapter is attached, so it appears above the first rows.
        mAdapter.addHeaderView(mHeaderView)
        swipe_target.setAdapter(mAdapter)
        getData()
    }

    /**
     * Fetches the customer loan list once and keeps it in dataListLoan; later calls run action at
     * once on the calling thread.
     */
    fun getListLoanData( action:()->Unit){
        if (::dataListLoan.isInitialized){
            action()
        } else {
            doAsync {
                val res = getListLoanByCustomer()
                if (res != null && res.error == 0) {
                    dataListLoan = res.content!!
                    uiThread {
                        action()
                    }
                }
            }
        }
    }
    fun getData() {
        doAsync {
            // Every filter field, the keyword text and the current tab are read on the background
            // thread at request time, so the request uses whatever is set when it runs.
            val data = v2getLoanDetails(
                LSPUtils.get("user_id"),page,proIds,settlementType.toString(),
                timeStr,
                edit_keywords.text.trim().toString(),if (tabLayout.currentTab==0) "personal" else "team")
            if (data != null) {
                // Only a first-page result replaces the list; later pages append to what is
                // already shown, so every filter change must reset page to 1 before calling
                // getData. The rows change on the main thread, where the adapter reads them, and
                // the footer change below notifies the adapter.
                uiThread {
                    // Missing price and count values are shown as 0.
                    tvMoney.text = "${data.price ?: 0}元"
                    // A range value "a,b" displays as "a 至 b" with no prefix, while a single month
                    // gets the month-data prefix.
                    tvTimes.text = (if (timeStr.contains(",")) "" else "本月数据：") + timeStr?.replace(",", " 至 ")
                    tvNumber.text = "直推申请人数：${data.user_count ?: 0}人   团队申请人数：${data.lianmeng_count ?: 0}人"
                    // With no percent object, both ring segments are set to 0.
                    ringView.setPercentage(if (data.percent!=null) data.percent!!.loan_percent.toFloat() else 0F, if (data.percent!=null)data.percent!!.card_percent.toFloat() else 0F)
                }
                // A null or empty result counts as the end of the data.
                if (data.result!=null && data.result.isNotEmpty()){
                    uiThread {
                        if (page == 1) {
                            mList.clear()
                        }
                        mList.addAll(data.result!!)
                        // A page with rows removes any end footer left by an earlier empty page.
                        mAdapter.removeFooterView()
                        swipeToLoadLayout?.onEnableLoadMore(true)
                    }
                } else {
                    uiThread {
                        if (page == 1) {
                            mList.clear()
                        }
                        activity?.let {
                            // The footer is added only while the fragment is attached to an
                            // activity; load-more is turned off either way.
                            val view = LayoutInflater.from(it).inflate(R.layout.item_last,swipe_target,false)
                            mAdapter.addFooterView(view)
                        }
                        swipeToLoadLayout?.onEnableLoadMore(false)
                    }
                }
            }
            uiThread {
                // This runs even when data is null, so the refresh and load-more indicators always
                // stop.
                swipeToLoadLayout?.onFinishFreshAndLoad()
            }
        }
    }
}
