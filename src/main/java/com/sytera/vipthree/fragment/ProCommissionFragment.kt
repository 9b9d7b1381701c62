/*
 * Drives a product screen with a banner, a horizontal row of featured items, category tabs and a
 * two-column paged product grid. getData fetches everything except the grid off the main thread,
 * fills the banner and row, then either rebuilds the tabs or calls getProList directly. Rebuilding
 * the tabs makes the first one selected, and onTabSelected runs getProList. Category and page live
 * in the companion object, so every call and every instance of this fragment reads the same
 * values.
 */
package com.sytera.vipthree.fragment

import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.CommissionAdp
import com.sytera.vipthree.adapter.CommissionAdp2
import com.sytera.vipthree.base.GlideImageLoader2
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.getMydtCommission
import com.sytera.vipthree.getMydtPro
import com.sytera.vipthree.model.CContent
import com.sytera.vipthree.model.MydtProData
import com.sytera.vipthree.ui.WebActivity
import com.sytera.vipthree.ui.YjProductSearchActivity
import com.sytera.vipthree.widget.OnFreshListener
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_pro_commission.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 产品界面
 */
class ProCommissionFragment : LBaseFragment() {
    companion object {
        /**
         * Categories last shown as tabs, in tab order; getData compares them with the server's
         * list to decide whether the tabs must be rebuilt.
         */
        val ccList = arrayListOf<CContent>()
        var nowTab = ""
        /**
         * -1 means no category has been chosen yet, and getData then takes position 0.
         */
        var nowPos = -1
        /**
         * Page 1 makes getProList clear the grid; higher pages append to it.
         */
        var page = 1
    }

    /**
     * The adapters keep these same list objects, so filling a list and notifying its adapter
     * updates the screen.
     */
    private lateinit var mAdapter: CommissionAdp2
    private lateinit var mList: ArrayList<MydtProData>

    private lateinit var mHorAdapter: CommissionAdp
    private lateinit var mHorList: ArrayList<MydtProData>

    override fun setLayout(): Int {
        return R.layout.fragment_pro_commission
    }

    /**
     * 从全角括号起的部分缩小显示
     */
    fun buildSpannableString(str: String): SpannableString {
        val sp = SpannableString(str)
        val zoomSpan: RelativeSizeSpan
        // Tab texts built in getData always contain "（", so the span starts there; for
        // "贷款产品\n（12款）" the "（12款）" part is drawn at 80% size.
        val start: Int = str.indexOf("（")
        val end = str.length
        zoomSpan = RelativeSizeSpan(0.8f)
        sp.setSpan(zoomSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return sp
    }

    override fun initView() {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to position 0, and positions match ccList indexes because
                // tabs are added in ccList order.
                nowPos = tab?.position ?: 0
                nowTab = ccList[nowPos].product_type
                // Changing category restarts at the first page, so the grid is cleared before the
                // new list loads.
                page = 1
                getProList()
            }
        })
        //creat horizotal adp
        mHorList = arrayListOf()
        mHorAdapter = CommissionAdp(mHorList)
        recyclerView_horizontal.adapter = mHorAdapter
        mHorAdapter.setOnItemClickListener(recyclerView_horizontal) { pos ->
            WebActivity.start3(recyclerView_horizontal.context, mHorList[pos], mHorList[pos].name)
        }
        //设置刷新
        swipeToLoadLayout.setListener(object : OnFreshListener {
            override fun onRefresh() {
                // Pull-to-refresh reruns getData, which reloads the banner, the row and the tabs
                // as well as the grid.
                page = 1
                getData()
            }

            override fun onLoadmore() {
                // Load-more asks for the next page of the current category and appends it.
                page++
                getProList()
            }
        })

        btn_apple.setOnClickListener {
            WebActivity.start7(context!!, "一键代理", "/index.php?g=App&m=Index&a=contentshow&id=1818")
        }

        btn_search.setOnClickListener {
            YjProductSearchActivity.start(context!!)
        }

        recyclerView.layoutManager = GridLayoutManager(context, 2)
    }

    override fun initialized() {
        mList = arrayListOf()
        mAdapter = CommissionAdp2(mList)
        recyclerView.adapter = mAdapter
        getData()
    }

    private fun getData() {
        (activity as LBaseActivity).showLoading()
        // The request runs in the background, and every view change is wrapped in uiThread.
        doAsync {
            val tempData = getMydtCommission()
            // On a null or failed reply, only the final hideLoading step runs.
            if (tempData != null && tempData.error == 0) {
                // A page left while the request ran has no view left to fill.
                uiThread {
                    if (view == null) return@uiThread
                    val hdpList = tempData.hdp_content
                    if (hdpList != null)
                        // Banner items without a url ignore clicks.
                        banner.setImages(hdpList).setOnBannerListener { pos ->
                            val url = hdpList[pos].url
                            if (url != null) {
                                WebActivity.start(
                                    banner.context, tempData.hdp_content[pos].title, url
                                )
                            }
                        }?.setImageLoader(GlideImageLoader2())?.start()
                }
                uiThread {
                    // The featured row is replaced entirely, not merged.
                    mHorList.clear()
                    mHorList.addAll(tempData.rp_content)
                    mHorAdapter.notifyDataSetChanged()
                }
                // page is reset here, on the background thread, before either branch calls
                // getProList on the UI thread.
                page = 1
                //顶部的标签
                // A page already gone has no tabs, so the dialog below is still dismissed.
                if (ccList.isNotEmpty() && ccList == tempData.c_content && (tabLayout?.tabCount ?: 0) > 0) {//标签未变 直接请求列表
                    uiThread {
                        if (view == null) return@uiThread
                        getProList()
                    }
                } else {//新的tab
                    ccList.clear()
                    ccList.addAll(tempData.c_content)
                    // An earlier choice is kept here; adding the first tab still selects position
                    // 0 and resets nowPos and nowTab.
                    if (nowPos == -1) {
                        nowPos = 0
                        nowTab = ccList[nowPos].product_type
                    }
                    uiThread {
                        if (view == null) return@uiThread
                        tabLayout.removeAllTabs()
                        for (index in ccList) {
                            // A missing name falls back by product_type, e.g. type "2" with count
                            // 5 gives "信用卡产品\n（5款）".
                            tabLayout.addTab(
                                tabLayout.newTab().setText(
                                    buildSpannableString(
                                        "${(index.name ?: when (index.product_type) {
                                            "1" -> "贷款产品"
                                            "2" -> "信用卡产品"
                                            "3" -> "企业贷"
                                            "4" -> "拉新产品"
                                            else -> "未知分类"
                                        })}\n（${index.count}款）"
                                    )
                                )
                            )
                        }
                        // Adding the first tab selects it, and onTabSelected loads its list.
                    }
                }
            }
            // Runs whether or not the request succeeded; the nullable cast covers an activity that
            // is already gone.
            uiThread {
                (activity as LBaseActivity?)?.hideLoading()
            }
        }
    }

    /**
     * Loads page number page of category nowTab and appends it to the grid, or adds the end marker
     * when nothing more comes back.
     */
    fun getProList() {
        try {
            // The overlay covers the grid while the page loads.
            view_place.visibility = View.VISIBLE
            if (page == 1) {
                mList.clear()
                mAdapter.removeFooterView()
            }
            doAsync {
                val data = getMydtPro(page, nowTab)
                uiThread {
                    if (data != null && data.error == 0) {
                        val products = data.content as List<MydtProData>?
                        if (products != null) {
                            // A non-empty page removes the end marker, while an empty page adds it
                            // once; hasFooterViewCount stops duplicates when load-more is
                            // repeated.
                            if (products.isNotEmpty()) {
                                mList.addAll(products)
                                mAdapter.removeFooterView()
                            } else if (!mAdapter.hasFooterViewCount()) {
                                mAdapter.addFooterView(
                                    layoutInflater.inflate(
                                        R.layout.item_last, recyclerView, false
                                    )
                                )
                            }
                        }
                    } else if (!mAdapter.hasFooterViewCount()) {
                        // A failed reply also shows the end marker.
                        mAdapter.addFooterView(layoutInflater.inflate(R.layout.item_last, recyclerView, false))
                    }
                    // Ends both the refresh and the load-more animation, whichever started this
                    // load.
                    swipeToLoadLayout?.onFinishFreshAndLoad()
                    // The overlay stays 500 ms after the data arrives, unless the page's view is gone by then.
                    Handler().postDelayed({ view_place?.visibility = View.GONE }, 500)
                }
            }
        } finally {
        }
    }
}
