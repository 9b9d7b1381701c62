package com.sytera.vipthree.ui

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DividerItemDecoration

import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.FriendCircleAdp
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.getFriendCircle
import com.sytera.vipthree.model.FriendCircleData
import com.sytera.vipthree.widget.OnFreshListener

import kotlinx.android.synthetic.main.activity_friend_circle.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class FriendCircleActivity : LBaseActivity() {

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity<FriendCircleActivity>()
        }
    }

    lateinit var mAdapter: FriendCircleAdp
    lateinit var mList: ArrayList<FriendCircleData>
    var page = 1

    override fun initView() {
        iv_title_back.setOnClickListener { finish() }
        tv_title_text.text = "星河朋友圈"
        tv_title_finish.visibility = View.GONE
        swipe_target.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        swipeToLoadLayout.setListener(object : OnFreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }
            override fun onLoadmore() {
                // The page is incremented before the request, so a load-more from page 1 requests
                // page 2.
                page++
                getData()
            }
        })
    }

    private fun getData() {
        doAsync {
            val friendCircle = getFriendCircle(LSPUtils.get("user_id"), page)
            // Only a non-null response with error 0 and a non-null result changes the list. On any
            // other response the indicator is finished and a load-more's page is given back.
            if (friendCircle != null && friendCircle.error == 0 && friendCircle.result as List<FriendCircleData>? != null) {
                // Page 1 replaces the list, and any later page appends to it. mList is changed on
                // the UI thread, next to the adapter's notify.
                uiThread {
                    if (page == 1) mList.clear()
                    mList.addAll(friendCircle.result)
                    swipeToLoadLayout.onFinishFreshAndLoad()
                    mAdapter.notifyDataSetChanged()
                }
            } else uiThread {
                if (page > 1) page--
                swipeToLoadLayout.onFinishFreshAndLoad()
            }
        }
    }

    override fun initialized() {
        // The list and adapter must exist before getData runs, because getData writes into mList
        // and notifies mAdapter.
        mList = arrayListOf()
        mAdapter = FriendCircleAdp(mList)
        swipe_target.adapter = mAdapter
        getData()
    }

    // Back first closes a photo overlay added on top of the decor view, otherwise finishes
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val count = (window.decorView as ViewGroup).childCount
            // The overlay can only be the topmost child, and the decor view must have at least one
            // other child under it.
            if (count >= 2) {
                val view = (window.decorView as ViewGroup).getChildAt(count - 1)
                if (view.id == R.id.photo_view_p){
                    (window.decorView as ViewGroup).removeViewAt(count - 1)
                    return true
                }
            }
            // Back with no photo overlay on top finishes the activity directly and does not call
            // super.
            finish()
        } else
            return super.onKeyDown(keyCode, event)
        return true
    }

    override fun setLayout(): Int {
        return R.layout.activity_friend_circle
    }
}
