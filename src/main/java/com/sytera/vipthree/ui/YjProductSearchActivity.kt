/*
 * Runs a product keyword search that first shows a flow layout of hot keywords and later a
 * two-column grid of results. Once the screen is set up, getHotKeys fills the keyword layout. A
 * search from the keyboard, a tapped keyword, pull-to-refresh or load-more all call getListDat.
 * That call reads the shared key and page fields, fetches off the main thread and changes mList on
 * the UI thread. Keyboard search and refresh set page to 1, which replaces the list, while
 * load-more increments page so results are appended.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.YjProductSearchAdp
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.base.hideKeyBoard
import com.sytera.vipthree.classification
import com.sytera.vipthree.model.MydtProData
import com.sytera.vipthree.search
import com.sytera.vipthree.widget.OnFreshListener

import kotlinx.android.synthetic.main.activity_yj_product_search.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

/**
 *  搜索结果
 */
class YjProductSearchActivity : LBaseActivity() {

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity<YjProductSearchActivity>()
        }
    }

    private var page: Int = 1
    private var key = ""
    private lateinit var mList: ArrayList<MydtProData>
     private lateinit var mAdapter: YjProductSearchAdp

    override fun initView() {
        iv_title_back.setOnClickListener{  finish() }

        //关闭页面
        tv_title_finish.setOnClickListener {
           finish()
        }
        //搜索内容变化的监听
        edit_key.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear icon shows only while the field holds non-blank text; typing only
                // spaces keeps it hidden.
                if (!s.isNullOrBlank()) {
                    iv_clean_txt.visibility = View.VISIBLE
                } else {
                    iv_clean_txt.visibility = View.GONE
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        //删除按钮
        iv_clean_txt.setOnClickListener {
            edit_key.setText("")
        }


        //设置键盘 搜索的监听
        edit_key.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                edit_key.hideKeyBoard()
                // The key is saved here, so later refresh and load-more calls reuse this term even
                // if the field is edited afterwards.
                key = edit_key.text.toString().trim()
                page = 1
                getListDat()
            }
            // Returning false leaves the editor action unconsumed, so default handling still runs.
            false
        }


        mList = arrayListOf()
        mAdapter = YjProductSearchAdp(mList)
        swipe_target.layoutManager = GridLayoutManager(this, 2)
        swipe_target.adapter = mAdapter

        swipeToLoadLayout.setListener(object : OnFreshListener {
            override fun onRefresh() {
                page = 1
                getListDat()
            }

            override fun onLoadmore() {
                // Page is incremented before the request, so getListDat asks for the next page,
                // e.g. page 2 after page 1.
                page += 1
                getListDat()
            }
        })

    }

    override fun initialized() {
        getHotKeys()
    }

    /**
     * 搜索结果
     */
    fun getListDat() {
        // Each search hides the hot-keyword panel and shows the result list in its place.
        rl_hotkey.visibility = View.GONE
        swipeToLoadLayout.visibility = View.VISIBLE
        doAsync {
            // search runs off the main thread; mList is changed on the UI thread, next to the
            // adapter's notify.
            val bean = search(page.toString(), key)
            if (null != bean && bean.error == 0) {
                uiThread {
                    // Page 1 replaces the list, and later pages append: ten items from page 1 plus
                    // ten from page 2 give twenty rows.
                    if (page == 1)
                        mList.clear()
                    if (null != bean.content)
                        mList.addAll(bean.content!!)
                    mAdapter.notifyDataSetChanged()
                }
            } else {
                // On a missing response or a nonzero error, page 1 empties the list, while for
                // later pages the rows already loaded stay.
                uiThread {
                    if (page == 1)
                        mList.clear()
                    mAdapter.notifyDataSetChanged()
                }
            }

            // This runs whether the request succeeded or not, so the refresh and load indicators
            // always stop.
            uiThread {
                swipeToLoadLayout.onFinishFreshAndLoad()
                LToast.show(bean?.msg)
            }
        }
    }

    /**
     * 热门搜索
     */
    private fun getHotKeys() {
        doAsync {
            val bean = classification()
            // If the request fails, the keyword layout is left unchanged.
            if (null != bean && bean.error == 0) {
               uiThread {
                   // Old keyword views are removed first, so running this again does not add
                   // duplicates.
                   fl_label_flowlayout.removeAllViews()
                   val them = LayoutInflater.from(fl_label_flowlayout.context)
                   bean.content?.forEach { model  ->
                       val viewThem = them.inflate(R.layout.flowlayout_hotkey, null)
                       viewThem.findViewById<TextView>(R.id.item_text).text = model.type_name
                       //item 点击
                       viewThem.setOnClickListener {
                           // Putting the keyword into the field also fires the text watcher, which
                           // shows the clear icon.
                           key = model.type_name
                           edit_key.setText(key)
                           getListDat()
                       }
                       fl_label_flowlayout.addView(viewThem)
                   }
               }
            }
        }
    }


    override fun setLayout(): Int {
      return R.layout.activity_yj_product_search
    }

}
