/*
 * Shows the signed-in user's team as a paged list under two tabs. Pull-down refresh, pull-up
 * load-more and tab changes each set the page counter and call getData. getData fetches off the
 * main thread with the stored user_id, then on the main thread replaces the rows for page 1 or
 * appends them for later pages. The list and adapter are built in initialized before the first
 * fetch, and every fetch ends by resetting the swipe layout and hiding the loading view.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.MyTeamAdp
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.getMyTeam
import com.sytera.vipthree.model.TeamUser
import com.sytera.vipthree.model.TeamResult
import com.sytera.vipthree.widget.OnFreshListener
import kotlinx.android.synthetic.main.activity_my_team.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class MyTeamActivity : LBaseActivity() {

    private lateinit var mAdapter: MyTeamAdp
    private lateinit var mList: ArrayList<TeamUser>
    /**
     * 1-based page to request next; load-more increments it, while refresh and tab changes reset
     * it to 1.
     */
    var page = 1

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity<MyTeamActivity>()
        }
    }

    private var isMember = true

    override fun initView() {
        iv_title_back.setOnClickListener { finish() }
        tv_title_text.text = "我的团队"
        tv_title_finish.visibility = View.GONE
        //上拉，下拉监听
        swipeToLoadLayout.setListener(object : OnFreshListener {

            override fun onLoadmore() {
                page++
                getData()
            }

            override fun onRefresh() {
                page = 1
                getData()
            }
        })

        // Switching tabs restarts at page 1, so the new tab's rows replace the old ones instead of
        // being appended.
        rg_type.setOnCheckedChangeListener { _, i ->
            isMember = i == rb_member.id
            page = 1
            getData()
        }

    }

    override fun initialized() {
        mList = ArrayList()
        mAdapter = MyTeamAdp(mList)

        swipe_target.addItemDecoration(DividerItemDecoration(this@MyTeamActivity, DividerItemDecoration.VERTICAL))
        swipe_target.adapter = mAdapter

        getData()
    }

    private fun getData() {
        showLoading()
        // The tab and page this request asks for, as the latest listener set them; a reply for a
        // tab or page the user has since left changes no rows.
        val member = isMember
        val asked = page
        doAsync {
            val model = getMyTeam(member, LSPUtils.get("user_id"), asked)
            if (model == null || model.error != 0) {
                LToast.show(model?.content)
            } else {
                //回到主线程，刷新ui
                uiThread {
                    if (member != isMember || asked != page) return@uiThread
                    // Page 1 clears the list first; a later page such as 3 keeps the rows already
                    // shown and appends its results.
                    if (page == 1) {
                        mList.clear()
                    }
                    if (model.data as TeamResult? != null) {
                        mList.addAll(model.data.result)
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
            // Runs after success and failure alike, so the pull gesture and loading view are
            // released even when the reply is null or carries an error.
            uiThread {
                swipeToLoadLayout.onFinishFreshAndLoad() //上拉，下拉，还原状态，千万不能缺少
                hideLoading()
            }
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_my_team
    }

}
