/*
 * Shows a four-tab page where a custom tab layout and a ViewPager2 stay in step in both
 * directions. The tab titles and icons come from list, which also sets the pager's page count, so
 * list order and the position mapping in createFragment must agree. Swiping is turned off, so
 * pages change only when a tab is tapped.
 */
package com.sytera.vipthree.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.model.TabEntity
import com.sytera.vipthree.utils.PmTypeUtls
import com.sytera.vipthree.widget.tablayout.listener.CustomTabEntity
import com.sytera.vipthree.widget.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.fragment_tab_pro.*

class TabProFragment : LBaseFragment() {


    override fun setLayout(): Int {
        return R.layout.fragment_tab_pro
    }

    override fun initView() {
        iv_title_back.visibility = View.GONE
        tv_title_text.text = "星河推广代理后台"

        tv_title_finish.visibility = View.GONE
        tablayout.setTabData(list)

        // With user input off, the pager moves only when onTabSelect sets currentItem.
        viewpager.isUserInputEnabled = false
        viewpager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return list.size
            }

            override fun createFragment(position: Int): Fragment {
                // Positions follow list: 0 commission products, 1 client list, 2 heroes, and any
                // other position, in practice 3, the agent notes page.
                return when (position) {
                    0 -> ProCommissionFragment()
                    // The client list page is chosen when the page is built: the V2 fragment if
                    // PmTypeUtls.isHaoTuike() is true, otherwise the older one.
                    1 -> if (PmTypeUtls.isHaoTuike()) V2ProClientListFragment() else ProClientListFragment()
                    2 -> ProHeroesFragment()
                    else -> ProAgentNoteFragment()
                }
            }

        }

        tablayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewpager.currentItem = position
            }

            // Tapping the tab that is already selected does nothing.
            override fun onTabReselect(position: Int) {}
        })
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the highlighted tab matched to the page when the page changes by any
                // route.
                tablayout.currentTab = position
            }
        })
    }


    // Built when the fragment is constructed, so it is ready before initView reads it. Each entry
    // uses the same drawable for both of its icons.
    val list = arrayListOf<CustomTabEntity>(TabEntity("佣金产品", R.drawable.ico_yjcp, R.drawable.ico_yjcp),
            TabEntity("客户列表", R.drawable.ico_khlb, R.drawable.ico_khlb),
            TabEntity("英雄榜", R.drawable.ico_yxb, R.drawable.ico_yxb),
            TabEntity("代理必读", R.drawable.ico_dlbd, R.drawable.ico_dlbd))

}
