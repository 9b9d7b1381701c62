/*
 * Shows the user's points balance and a tabbed pager of point-mall categories, and links to points
 * details and order history. initView wires the title bar and the two navigation tiles. onResume
 * fetches the mall header on a background thread each time the screen comes back, then updates the
 * views on the UI thread. The score and the how-to link refresh on every resume, but the category
 * pager is built only once.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.fragment.PointsMallFragment
import com.sytera.vipthree.get_index_top
import com.sytera.vipthree.model.CategoryModel

import kotlinx.android.synthetic.main.activity_points_mall.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class PointsMallActivity : LBaseActivity() {
    // the category pager is only set up on the first successful load
    var first = false
    override fun initView(){
        iv_title_back.visibility = View.VISIBLE
        iv_title_back.setOnClickListener { finish() }
        tv_title_text.text = "积分商城"
        tv_title_finish.visibility = View.GONE
        flPointsDetails.setOnClickListener {
            PointsDetailsActivity.start(this)
        }
        flOrder.setOnClickListener {
            OrderListActivity.start(this)
        }
    }

    override fun onResume() {
        super.onResume()
        doAsync {
            // This runs off the main thread; a null response or a nonzero error leaves the screen
            // as it was, with no message shown.
            var t_m = get_index_top()
            if(null != t_m && t_m.error == 0){
                uiThread{
                    tvScore.text = t_m.data?.integral
                    var u = t_m.data
                    u?.let {
                        var go = it.image
                        // The how-to listener is attached only when data.image is non-null. Inside
                        // apply, this is that string, so the activity must be named as
                        // this@PointsMallActivity.
                        go?.apply {
                            tvHowTo.setOnClickListener {
                                WebActivity.start5(this@PointsMallActivity,"如何赚积分",go)
                            }
                        }

                    }

                    // first becomes true even when category is null, so later resumes never retry
                    // building the pager.
                    if(!first){
                        t_m.data?.category?.let {
                            viewPager.adapter = MyPagerAdapter(it,supportFragmentManager)
                            slidingTabLayout.setViewPager(viewPager)
                        }
                        first = true
                    }
                }
            }
        }
    }
    /**
     * Creates one page per category; each fragment gets its category's id and its tab title comes
     * from name.
     */
    class MyPagerAdapter(private val category:List<CategoryModel>,fm:FragmentManager):FragmentPagerAdapter(fm){
        override fun getItem(position: Int) = PointsMallFragment.newInstance(category[position].id)

        override fun getCount() = category.size

        override fun getPageTitle(position: Int): String? {
            return category[position].name
        }
    }


    override fun setLayout()= R.layout.activity_points_mall
    companion object {
        fun start(ctx: Context){
            ctx.startActivity<PointsMallActivity>()
        }
    }
}
