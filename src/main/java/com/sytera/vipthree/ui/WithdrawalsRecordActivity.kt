/*
 * Builds a tabbed screen of withdrawal records: four tab labels are listed, one
 * WithdrawalsRecordFragment is made per label, and the pager and indicator are both built from
 * these lists. The title bar gets a back action and a fixed title, and its finish control is
 * hidden.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.ext.bindViewPager2
import com.sytera.vipthree.ext.init
import com.sytera.vipthree.fragment.WithdrawalsRecordFragment

import kotlinx.android.synthetic.main.activity_withdrawals_record.*

import org.jetbrains.anko.startActivity

/**
 *   提现记录
 */
class WithdrawalsRecordActivity : LBaseActivity() {

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity<WithdrawalsRecordActivity>()
        }
    }

    var mDataList: ArrayList<String> = arrayListOf()
    var fragments: ArrayList<Fragment> = arrayListOf()

    override fun initView() {
        iv_title_back.setOnClickListener { finish() }
        tv_title_text.text = "提现记录"
        tv_title_finish.visibility=View.GONE
        mDataList.add("全部")
        mDataList.add("审核中")
        mDataList.add("已完成")
        mDataList.add("已驳回")
        // Fragments are added in the same order as the labels, so tab i and page i always refer to
        // the same label.
        for (ms in mDataList) {
            fragments.add(WithdrawalsRecordFragment.newInstance(ms))
        }
        activity_withdrawals_record_vp.init(
            this,
            fragments
        )
        // The limit equals the page count (4), so every page is kept alive instead of being
        // rebuilt on swipe.
        activity_withdrawals_record_vp.offscreenPageLimit = fragments.size
        // The indicator gets the same label list as the pager, so its tabs line up with the pages.
        // The two colour strings are passed through to bindViewPager2.
        activity_withdrawals_record_magic_indicator.bindViewPager2(
            activity_withdrawals_record_vp,
            mDataList,
            true,
            "#666666",
            "#ba48ff"
        )

    }

    override fun setLayout(): Int {
        return R.layout.activity_withdrawals_record
    }

}
