/*
 * Extension helpers that wire ViewPager2 to fragment lists and MagicIndicator tab bars, set up
 * RecyclerView, and turn HTML strings into styled text. Both bind functions build a
 * CommonNavigator whose titles come from mStringList via toHtml, and a tap on a title changes the
 * page. Each then hands the pager to viewpagerBindMagicIndicator. That function passes every
 * scroll and selection event on to the indicator and calls action for each selection. An empty
 * title list produces a bar with no tabs.
 */
package com.sytera.vipthree.ext

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.sytera.vipthree.App
import com.sytera.vipthree.R
import com.sytera.vipthree.widget.ScaleTransitionPagerTitleView

import java.util.ArrayList

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * ViewPager2 绑定 Fragment 列表
 */
fun ViewPager2.init(
    activity: FragmentActivity,
    fragments: ArrayList<Fragment>,
    isUserInputEnabled: Boolean = true
) = this.apply {
    // When false, swiping is disabled and pages change only when code sets currentItem, for
    // example through a tab tap.
    this.isUserInputEnabled = isUserInputEnabled
    // Each position returns the matching instance from the supplied list rather than building a
    // new fragment, and the adapter is bound to the activity's fragment manager and lifecycle.
    this.adapter = object : FragmentStateAdapter(activity) {
        override fun getItemCount() = fragments.size
        override fun createFragment(position: Int) = fragments[position]
    }
}

/**
 * 导航绑定ViewPager2
 */
fun MagicIndicator.bindViewPager2(
    viewPager: ViewPager2,
    mStringList: List<String> = arrayListOf(),
    isAdjustMode: Boolean = false,
    normalcolor: String = "#333333",
    selectedcolor: String = "#d745ef",
    action: (position: Int) -> Unit? = {}
) {
    // The app-wide context is used here rather than the indicator's own context.
    val mCommonNavigator = CommonNavigator(App.appCtx)
    mCommonNavigator.apply {
        this.isAdjustMode = isAdjustMode//均分（true）还是自适应（false）
        adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = mStringList.size
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // This throws if App.appCtx is null.
                val commonPagerTitleView = ScaleTransitionPagerTitleView(App.appCtx!!)
                commonPagerTitleView.apply {
                    text = mStringList[index].toHtml()
                    textSize = 17f
                    // Color.parseColor throws IllegalArgumentException for strings it cannot
                    // parse, so both colour arguments must be valid colour strings such as
                    // "#333333".
                    normalColor = Color.parseColor(normalcolor);
                    selectedColor = Color.parseColor(selectedcolor);
                    // A tap on a new tab moves the pager, whose onPageSelected in the callback below
                    // runs action; a tap on the current tab runs it here, so it runs once either way.
                    setOnClickListener { if (viewPager.currentItem != index) viewPager.currentItem = index else action(index) }
                }
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    // MODE_EXACTLY keeps the line at the fixed 30dp lineWidth instead of
                    // stretching it to the title width.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineHeight = UIUtil.dip2px(App.appCtx, 3.0).toFloat()
                    lineWidth = UIUtil.dip2px(App.appCtx, 30.0).toFloat()
                    roundRadius = UIUtil.dip2px(App.appCtx, 6.0).toFloat()
                    // The indicator's leading edge speeds up and its trailing edge slows down
                    // (factor 2), so the line stretches and then shrinks as it moves between tabs.
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(2.0f)
                    setColors(Color.parseColor(selectedcolor))
                }
            }
        }
    }
    // The navigator is attached before the pager callback is registered, so forwarded events reach
    // a configured navigator.
    navigator = mCommonNavigator
    viewpagerBindMagicIndicator(viewPager, action)
}

/**
 * 导航绑定ViewPager2
 */
fun MagicIndicator.bindMyResultsViewPager2(
    viewPager: ViewPager2,
    mStringList: List<String> = arrayListOf(),
    action: (position: Int) -> Unit? = {}
) {
    val mCommonNavigator = CommonNavigator(App.appCtx)
    mCommonNavigator.apply {
        isAdjustMode = true //均分（true）还是自适应（false）
        adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = mStringList.size
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = ScaleTransitionPagerTitleView(App.appCtx!!)
                commonPagerTitleView.apply {
                    text = mStringList[index].toHtml()
                    textSize = 17f
                    normalColor = Color.BLACK
                    selectedColor = Color.parseColor("#d745ef")
                    setOnClickListener { if (viewPager.currentItem != index) viewPager.currentItem = index else action(index) }
                }
                return commonPagerTitleView
            }

            // Returning null draws no underline, so only the title colour and scale mark the
            // selected tab.
            override fun getIndicator(context: Context): IPagerIndicator? = null
        }
    }
    navigator = mCommonNavigator

    // titleContainer is read only after the navigator has been assigned, and the !! throws if it
    // is still null.
    mCommonNavigator.titleContainer!!.apply {
        // Dividers appear only between titles, not at the ends, and are inset 15dp at each end.
        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        dividerPadding = UIUtil.dip2px(App.appCtx, 15.0)
        dividerDrawable = resources.getDrawable(R.drawable.simple_splitter)
    }
    viewpagerBindMagicIndicator(viewPager, action)
}

/**
 * ViewPager2 的滑动状态同步给指示器
 */
private fun MagicIndicator.viewpagerBindMagicIndicator(
    viewPager: ViewPager2,
    action: (position: Int) -> Unit? = {}
) {
    viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Forwarding each pager event lets the indicator follow a swipe as it happens, not
            // only when the swipe ends.
            this@viewpagerBindMagicIndicator.onPageSelected(position)
            // This runs for every selection, including ones caused by a tab tap that sets
            // currentItem.
            action(position)
        }

        override fun onPageScrolled(
            position: Int, positionOffset: Float, positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            this@viewpagerBindMagicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            this@viewpagerBindMagicIndicator.onPageScrollStateChanged(state)
        }
    })
}

/**
 * 初始化RecyclerView
 */
fun RecyclerView.init(
    layoutManger: RecyclerView.LayoutManager,
    bindAdapter: RecyclerView.Adapter<*>,
    isScroll: Boolean = true
) = this.apply {
    this.layoutManager = layoutManger
    // This tells RecyclerView that adapter content changes do not change the view's own size, so
    // it can skip requesting a full layout.
    setHasFixedSize(true)
    this.adapter = bindAdapter
    // Passing false disables nested scrolling, so the list does not share scroll gestures with a
    // scrolling parent.
    isNestedScrollingEnabled = isScroll
}

/**
 * 将 html 格式的标签转成富文本
 */
fun String.toHtml(flag: Int = Html.FROM_HTML_MODE_LEGACY) =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // The flag takes effect only on API 24 and above.
        Html.fromHtml(this, flag)
    } else {
        // Below API 24 the one-argument form is used and the flag is ignored.
        Html.fromHtml(this)
    }
