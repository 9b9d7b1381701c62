/*
 * Shows a two-tab screen, with a ViewPager2 holding two fragments and a MagicIndicator tab bar
 * bound to it. Each tab title in mDataList pairs by position with the fragment at the same index
 * in fragments. Both lists are filled before the pager and the indicator are bound.
 */
package com.sytera.vipthree.ui.haotuike

import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.ext.bindViewPager2
import com.sytera.vipthree.ext.init
import com.sytera.vipthree.fragment.haotuike.MyTeamFragment
import com.sytera.vipthree.fragment.haotuike.MyZhituiFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import org.jetbrains.anko.startActivity

class MyFriendActivity : LBaseActivity() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity<MyFriendActivity>()
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_myfriend
    }

    /**
     * Parallel to mDataList: the fragment at index i is shown under the title at index i.
     */
    var fragments = arrayListOf<Fragment>()
    var mDataList = arrayListOf<String>()

    override fun initView() {
        mDataList.add("我的直推")
        mDataList.add("我的团队")
        fragments.add(MyZhituiFragment())
        fragments.add(MyTeamFragment())
        findViewById<ImageView>(R.id.activity_myfriend_back_iv).setOnClickListener { finish() }
        findViewById<ViewPager2>(R.id.activity_myfriend_vp).init(this, fragments)
        // The limit equals the page count (2), so swiping between the two tabs keeps both
        // fragments retained rather than recreating one.
        findViewById<ViewPager2>(R.id.activity_myfriend_vp).offscreenPageLimit = fragments.size
        findViewById<MagicIndicator>(R.id.activity_myfriend_magic_indicator).bindViewPager2(
            findViewById(R.id.activity_myfriend_vp),
            mDataList,
            false,
            selectedcolor = "#ba48ff"
        )
    }
}
