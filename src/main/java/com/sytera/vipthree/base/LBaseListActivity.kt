package com.sytera.vipthree.base

import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sytera.vipthree.R
import com.sytera.vipthree.widget.OnFreshListener
import com.sytera.vipthree.widget.RefreshAndLoadView

/**
 * A paged list screen: the header layouts from initHeader() sit above a refreshable list of
 * itemLayout() rows bound by initBindFun(). getData() loads page nowPage and hands the rows to
 * buildData(), from any thread.
 */
abstract class LBaseListActivity<T> : LBaseActivity() {
    /** NONE: one load, no refresh or load-more; BOTH: pull to refresh and load more. */
    enum class Type { NONE, BOTH }

    interface BindAction<T> {
        fun bind(holder: BaseViewHolder, model: T, pos: Int)
    }

    var nowPage = 1
    val mList: MutableList<T> = ArrayList()
    private lateinit var mAdapter: LBaseAdapter<T>
    private lateinit var refresh: RefreshAndLoadView

    override fun setLayout(): Int = R.layout.activity_lbase_list

    abstract fun initType(): Type

    open fun initHeader(): List<Int>? = null

    abstract fun itemLayout(): Int

    abstract fun initBindFun(): BindAction<T>?

    abstract fun getData()

    open fun customEmpty(): Int = R.layout.item_empty

    override fun initView() {
        val header = findViewById<LinearLayout>(R.id.ll_header)
        // Each header layout is inflated straight into ll_header, in the order listed.
        initHeader()?.forEach { layoutInflater.inflate(it, header, true) }
        val bind = initBindFun()
        // The adapter reads mList directly, so changes to mList show after notifyDataSetChanged.
        mAdapter = object : LBaseAdapter<T>(itemLayout(), mList) {
            override fun bindData(holder: BaseViewHolder, model: T, pos: Int) {
                // With a null BindAction, rows stay as inflated and are not bound.
                bind?.bind(holder, model, pos)
            }
        }
        val rv = findViewById<RecyclerView>(R.id.swipe_target)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter
        refresh = findViewById(R.id.swipeToLoadLayout)
        val both = initType() == Type.BOTH
        refresh.setEnableRefresh(both)
        refresh.onEnableLoadMore(both)
        refresh.setListener(object : OnFreshListener {
            override fun onRefresh() {
                // Refresh restarts at page 1, which makes buildData replace the list.
                nowPage = 1
                getData()
            }

            override fun onLoadmore() {
                // nowPage is raised before getData runs, so getData loads the next page.
                nowPage++
                getData()
            }
        })
    }

    override fun initialized() {
        getData()
    }

    /**
     * Page 1 replaces the list, later pages append; an empty or null page ends load-more, and an
     * empty list shows customEmpty().
     */
    fun buildData(list: List<T>?) {
        runOnUiThread {
            // mList changes only on the main thread, the same thread the adapter reads it on.
            if (nowPage == 1) mList.clear()
            list?.let { mList.addAll(it) }
            // Each empty list inflates a new empty view. It stays set after the list fills but
            // shows only while the list is empty.
            if (mList.isEmpty()) mAdapter.addEmptyView(layoutInflater.inflate(customEmpty(), refresh, false))
            mAdapter.notifyDataSetChanged()
            refresh.onFinishFreshAndLoad()
            // This checks the page just received, not the whole list, so a short but non-empty
            // page leaves load-more on.
            if (list.isNullOrEmpty()) refresh.onFinishEnd()
        }
    }
}
