/*
 * Shows the user's performance: two tabs for direct and team results in a ViewPager2 with a tab
 * indicator, and a header filled by a background fetch. Titles and fragments are added in the same
 * order, so title i labels page i. The fetch fills in the total amount and a level message on the
 * UI thread.
 */
package com.sytera.vipthree.ui.haotuike

import android.content.Context

import androidx.fragment.app.Fragment

import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.ext.bindMyResultsViewPager2
import com.sytera.vipthree.ext.init
import com.sytera.vipthree.fragment.haotuike.TeamResultsFragment
import com.sytera.vipthree.fragment.haotuike.ZhituiResultsFragment
import com.sytera.vipthree.v2getAchievement

import kotlinx.android.synthetic.main.activity_myresults.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

/**
 * 好推客:我的业绩
 */
class V2MyResults : LBaseActivity() {
    override fun setLayout() = R.layout.activity_myresults


    /**
     * Parallel to mDataList below: entry i here is the page for title i there.
     */
    private var fragments = ArrayList<Fragment>()
    private var mDataList = ArrayList<String>()

    override fun isWhite() = true

    override fun initView() {
        super.initView()
        showLoading()

        iv_title_back.setOnClickListener { finish() }

        mDataList.add("直推业绩")
        mDataList.add("团队业绩")
        fragments.add(ZhituiResultsFragment())
        fragments.add(TeamResultsFragment())

        activity_myresults_vp.let {
            it.init(this, fragments)
            // With the limit set to the page count (2), both pages stay created whichever one is
            // shown.
            it.offscreenPageLimit = fragments.size
        }
        activity_myresults_mi.bindMyResultsViewPager2(activity_myresults_vp, mDataList)

        //获取用户业绩信息
        doAsync {
            val data = v2getAchievement(1, "1")
            if (data != null && data.error == 0) {
                data.data?.let { achievement ->
                    uiThread {
                        // A null or empty total shows as "0.00".
                        tv_total_amount.text = if (achievement.total.isNullOrEmpty()) "0.00" else achievement.total
                        // Level is compared as the string "9".
                        if (achievement.level == "9") {
                            //最高级别
                            activity_myresults_level.text = "已经是最高级别了，快去做单拿佣金吧！"
                        } else {
                            // For example, level "3" and sum "50" read "当前级别：V3，距离升到下一级还需50佣金！".
                            activity_myresults_level.text = "当前级别：V${achievement.level}，距离升到下一级还需${achievement.sum}佣金！"
                        }
                    }
                }
            }
            // Hidden whatever the reply, a failed or empty one included.
            hideLoading()
        }
    }

    companion object {

        fun start(ctx: Context) {
            // Starts this activity from any Context with no extras.
            ctx.startActivity<V2MyResults>()
        }

    }
}
