/*
 * Searches articles by a typed keyword and lists the results, each row opening in WebActivity. The
 * keyboard's search action trims the text and passes it to getData. getData runs searchArticle
 * with the stored user_id off the main thread, then refills the list or shows an empty view on the
 * UI thread. mList backs both the adapter and the row click handler. mList and mAdapter are
 * lateinit and are assigned in initialized(), so a search depends on that having run first.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.DividerItemDecoration
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.SearchResultAdp
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.hideKeyBoard
import com.sytera.vipthree.model.SearchData
import com.sytera.vipthree.searchArticle
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.item_empty.view.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class SearchActivity : LBaseActivity() {

    override fun setLayout(): Int = R.layout.activity_search

    override fun initView() {
        iv_title_back.setOnClickListener {
            finish()
        }
        tv_cancel.setOnClickListener {
            finish()
        }
        edit_key.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text counts as blank, so it hides the clear button too.
                if (s.isNullOrBlank()) {
                    iv_clean_txt.visibility = View.GONE
                } else {
                    iv_clean_txt.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        iv_clean_txt.setOnClickListener {
            edit_key.setText("")
        }

        edit_key.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                edit_key.hideKeyBoard()
                val mKeyWord = edit_key.text.toString()
                getData(mKeyWord.trim())
            }
            // Returning false leaves the action unconsumed, so the TextView's own default handling
            // still runs after the search starts.
            return@setOnEditorActionListener false
        }

    }

    private lateinit var mAdapter: SearchResultAdp
    private lateinit var mList: ArrayList<SearchData>
    override fun initialized() {
        mList = arrayListOf()
        mAdapter = SearchResultAdp(mList)
        mAdapter.removeEmptyView()
        mAdapter.setOnItemClickListener(recyclerView_vertical) {
            // it is the clicked position, which indexes mList directly because the adapter shows
            // that same list.
            WebActivity.start2(this, mList[it].title, mList[it].id, false)
        }
        recyclerView_vertical.adapter = mAdapter
        //设置分割线
        recyclerView_vertical.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
    }

    private fun getData(key: String) {
        // Returning before showLoading means a blank keyword never needs a matching hideLoading.
        if (key.isBlank()) return
        showLoading()
        doAsync {
            val result = searchArticle(LSPUtils["user_id"], key)
            result?.run {
                if (error == 0) {
                    // A null content leaves the run block with the list unchanged, but execution
                    // still reaches the hideLoading call below.
                    val content = result.content ?: return@run
                    // An empty content shows the empty view with its message; a non-empty one
                    // replaces the list and refreshes the adapter. The list changes on the UI
                    // thread, next to the adapter's notify.
                    if (content.isEmpty()) {
                        uiThread {
                            mList.clear()
                            // A new empty view is inflated on each empty search, with attachToRoot
                            // false so the adapter decides where it goes.
                            mAdapter.addEmptyView(layoutInflater.inflate(R.layout.item_empty, recyclerView_vertical, false).run {
                                tv_content?.text = "没有搜索到内容"
                                return@run this
                            })
                        }
                    } else {
                        uiThread {
                            mList.clear()
                            mList.addAll(content)
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            // This runs for a null result, a non-zero error or a null content alike, so the
            // loading indicator is dismissed in each of those cases.
            uiThread {
                hideLoading()
            }
        }
    }


    companion object {
        fun start(ctx: Context) {
            ctx.startActivity<SearchActivity>()
        }
    }
}
