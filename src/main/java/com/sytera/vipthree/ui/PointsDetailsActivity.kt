/*
 * Shows points details as three ViewPager pages, each a PointsDetailsFragment built from its
 * position, with a RadioGroup of tabs above them. Two listeners keep tabs and pages in step:
 * checking a tab moves the pager, and selecting a page checks the matching tab. A tap and a swipe
 * therefore end in the same state.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.fragment.PointsDetailsFragment
import org.jetbrains.anko.startActivity

/**
 * 积分明细
 */
class PointsDetailsActivity : LBaseActivity() {

    companion object {

        fun start(ctx: Context) {
            ctx.startActivity<PointsDetailsActivity>()
        }
    }

    override fun setLayout(): Int = R.layout.activity_points_details

    override fun initView() {
        findViewById<ImageView>(R.id.iv_title_back).apply {
            visibility = View.VISIBLE
        }.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title_text).apply {
            text = "积分明细"
        }
        findViewById<TextView>(R.id.tv_title_finish).apply {
            visibility = View.GONE
        }
        // This listener is registered before rbAll is checked below, so that first check also runs
        // it and asks for page 0.
        findViewById<RadioGroup>(R.id.rgTabs)
            .setOnCheckedChangeListener { group, checkedId ->
                findViewById<ViewPager>(R.id.viewPager).apply {
                    // The checked id is compared with each button's id: rbAll gives page 0,
                    // rbIncome gives page 1, and any other id, rbOutlay included, gives page 2.
                    currentItem =
                        when (checkedId) {
                            this@PointsDetailsActivity.findViewById<AppCompatRadioButton>(R.id.rbAll).id -> 0
                            this@PointsDetailsActivity.findViewById<AppCompatRadioButton>(R.id.rbIncome).id -> 1
                            else -> 2
                        }
                }
            }
        findViewById<AppCompatRadioButton>(R.id.rbAll).apply {
            isChecked = true
        }
        findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                // Positions 0 to 2 go to newInstance and use the same numbering as the tabs.
                // getCount must match the three tab branches.
                override fun getItem(position: Int): PointsDetailsFragment = PointsDetailsFragment.newInstance(position)
                override fun getCount(): Int = 3
            }
        }
        findViewById<ViewPager>(R.id.viewPager).apply {
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // This reverses the tab mapping, and any position above 1 checks rbOutlay.
                    // Checking a tab that is already checked fires no new change, so the exchange
                    // with the tab listener stops here.
                    when (position) {

                        0 -> this@PointsDetailsActivity.findViewById<AppCompatRadioButton>(R.id.rbAll).apply {
                            isChecked = true
                        }
                        1 -> this@PointsDetailsActivity.findViewById<AppCompatRadioButton>(R.id.rbIncome).apply {
                            isChecked = true
                        }
                        else -> this@PointsDetailsActivity.findViewById<AppCompatRadioButton>(R.id.rbOutlay).apply {
                            isChecked = true
                        }

                    }
                }
            })
        }
    }
}
