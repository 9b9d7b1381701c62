/*
 * Two-tab screen for redeeming points, with a products tab and a "mine" tab, each a fragment in a
 * ViewPager2. initialized passes the tab entries to the custom tab layout and turns off swiping.
 * It then installs the fragment adapter and listeners in both directions, so a tab tap moves the
 * pager and a page change highlights the tab.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.fragment.RedeemMineFragment
import com.sytera.vipthree.fragment.RedeemProFragment
import com.sytera.vipthree.model.TabEntity
import com.sytera.vipthree.widget.tablayout.listener.CustomTabEntity
import com.sytera.vipthree.widget.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_redeem.*

import org.jetbrains.anko.startActivity

class RedeemActivity : LBaseActivity() {
    /**
     * Entry order must match createFragment: index 0 is products and index 1 is mine.
     */
    val list = arrayListOf<CustomTabEntity>(
        TabEntity("产品", R.drawable.ico_redeem_pro_sel, R.drawable.ico_redeem_pro),
        TabEntity("我的", R.drawable.ico_redeem_mine_sel, R.drawable.ico_redeem_mine)
    )

    override fun initView(){
        iv_title_back.setOnClickListener { finish() }
        tv_title_text.text = "积分兑换"
        tv_title_finish.visibility = View.GONE
    }

    override fun initialized() {
        tabLayout.setTabData(list)
        // With swiping off, pages change only when a tab tap sets currentItem.
        viewPager2.isUserInputEnabled = false
        viewPager2.adapter = object : FragmentStateAdapter(this) {
            // The count is fixed at 2 to match list; adding a tab means changing list, this count
            // and createFragment together.
            override fun getItemCount() = 2

            override fun createFragment(position: Int): Fragment {
                // Every position other than 0 yields RedeemMineFragment.
                return if (position == 0) RedeemProFragment.newInstance() else RedeemMineFragment.newInstance()
            }
        }
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager2.currentItem = position
            }

            // Tapping the tab that is already selected does nothing.
            override fun onTabReselect(position: Int) {

            }
        })
        // Keeps the highlighted tab matching the page whenever currentItem changes.
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabLayout.currentTab = position
            }
        })

    }

    override fun setLayout()= R.layout.activity_redeem

    companion object {
        fun start(ctx: Context){
            ctx.startActivity<RedeemActivity>()
        }
    }


}
