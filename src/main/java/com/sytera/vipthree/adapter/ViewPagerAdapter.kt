/*
 * Holds prebuilt GridViews and gives page n the n-th of them; add appends pages and tells the
 * pager the count changed.
 */
package com.sytera.vipthree.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of GridViews, one view per page, in the order added.
 */
class ViewPagerAdapter : PagerAdapter() {
    private val views = ArrayList<GridView>()

    fun add(views: ArrayList<GridView>) {
        this.views.addAll(views)
        notifyDataSetChanged()
    }

    override fun getCount() = views.size

    /**
     * Each page's key is its GridView itself, as instantiateItem returns it, so this identity
     * check matches them.
     */
    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
