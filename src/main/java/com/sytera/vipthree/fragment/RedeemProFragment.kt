/*
 * Shows items for points redemption. A background call fetches a list and splits the entries by
 * flag into a paged grid set for a ViewPager and a single bill grid; the results are applied on
 * the UI thread. initView sets up a draggable share button whose link includes the stored user id.
 * The three lists are cleared each time initialized runs, filled only by the background task, and
 * read on the UI thread once filling is done.
 */
package com.sytera.vipthree.fragment

import android.widget.GridView
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.GridViewAdapter
import com.sytera.vipthree.adapter.GridViewBillAdapter
import com.sytera.vipthree.adapter.ViewPagerAdapter
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.base.LImageUtils
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.bankList
import com.sytera.vipthree.model.GridModel
import com.sytera.vipthree.ui.WebActivity
import com.sytera.vipthree.utils.IpUtils
import com.sytera.vipthree.utils.ShareUtils
import kotlinx.android.synthetic.main.fragment_redeem_pro.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.ArrayList

class RedeemProFragment : LBaseFragment() {
    private val dataList = ArrayList<GridModel>()
    private val gridList = ArrayList<GridView>()
    private val billList = ArrayList<GridModel>()

    override fun initView() {

        // The share icon is the view that can be dragged inside the frame layout.
        dragFrameLayout.setDragView(ivShare)
        ivShare.setOnClickListener {
            ShareUtils.showShareBoard(
                this.activity!!, ShareUtils.ShareItem(
                    "示例应用", "积分兑换", IpUtils.getIp() + "/index.php?g=App&m=Scoreconversion&a=index&uid=" + LSPUtils.get(
                        "user_id"
                    ),
                    "${com.sytera.vipthree.BuildConfig.IMG_HOST}/ico_share.png"
                )
            )
        }
    }

    override fun initialized() {
        val adapter = ViewPagerAdapter()
        viewPager.adapter = adapter
        indicator.setViewPager(viewPager)
        // Resets the lists before the background task refills them, so items are not appended
        // twice.
        dataList.clear()
        gridList.clear()
        billList.clear()
        doAsync {
            val data = bankList()
            // A null response or any non-zero code leaves the pager, banner and bill grid empty.
            if (data?.code == 0) {
                if (data.data.list.isNotEmpty()) {
                    run {
                        data.data.list.forEach {
                            // Flag 0 goes to the paged grid; any other flag value goes to the bill
                            // grid.
                            if (it.flag == 0) {
                                dataList.add(it)
                            } else {
                                billList.add(it)
                            }
                        }
                    }
                    // GridViewAdapter.PAGE_SIZE items per page, rounded up
                    val pageSize = if (dataList.size % GridViewAdapter.PAGE_SIZE == 0) {
                        // Worked example: if PAGE_SIZE were 8, 16 items give 16/8 = 2 pages and 17
                        // items give 17/8+1 = 3 pages.
                        dataList.size / GridViewAdapter.PAGE_SIZE
                    } else {
                        dataList.size / GridViewAdapter.PAGE_SIZE + 1
                    }

                    for (i in 0 until pageSize) {
                        var grid = GridView(context)
                        // Each page adapter receives the full list plus its page index i, not a
                        // sublist.
                        var gridAdapter = GridViewAdapter(dataList, i)
                        grid.numColumns = 4//列数
                        grid.verticalSpacing = dp2px(15)
                        grid.adapter = gridAdapter
                        gridList.add(grid)
                    }
                    // Views are touched only here, on the main thread, after all pages are built.
                    uiThread {
                        if (data.img != null) {
                            LImageUtils.display2(ivBanner, data.img)
                        }
                        if (data.url != null) {
                            ivBanner.setOnClickListener {
                                // The click opens the response URL in WebActivity, with an empty
                                // string as the first argument.
                                WebActivity.start(context!!, "", data.url)
                            }
                        }
                        adapter.add(gridList)
                        gridBill.adapter = GridViewBillAdapter(billList)
                    }
                }
            }
        }


    }


    override fun setLayout() = R.layout.fragment_redeem_pro

    companion object {

        fun newInstance(): RedeemProFragment {
            return RedeemProFragment()
        }
    }
}
