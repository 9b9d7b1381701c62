/*
 * Wraps SmartRefreshLayout so callers deal with one OnFreshListener and a few calls that start and
 * stop its refresh and load states.
 */
package com.sytera.vipthree.widget

import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class RefreshAndLoadView : SmartRefreshLayout {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Both gestures go to the same listener; a later call replaces both handlers.
     */
    fun setListener(listener: OnFreshListener) {
        setOnRefreshListener {
            listener.onRefresh()
        }
        setOnLoadMoreListener {
            listener.onLoadmore()
        }
    }
    fun onEnableLoadMore(boolean: Boolean){
        setEnableLoadMore(boolean)
    }
    /**
     * Ends both the refresh and the load-more states, whichever one is running.
     */
    fun onFinishFreshAndLoad(){
        finishRefresh()
        finishLoadMore()
    }
    fun onFinishEnd(){
        finishLoadMoreWithNoMoreData()

    }
}
