/*
 * Shows a list of upgrade progress entries under a title bar whose back icon closes the screen.
 * initialized binds an empty list to the recycler view through the adapter, then fetches the
 * entries in the background. Only a reply with error 0 replaces the list contents.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View

import com.sytera.vipthree.R
import com.sytera.vipthree.get_upgrade_progress
import com.sytera.vipthree.adapter.UpgradeProgressAdp
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.model.UpgradeProgressModel

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_upgrade_progress.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.uiThread

class UpgradeProgressActivity:LBaseActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_upgrade_progress
    }

    private lateinit var mAdapter:UpgradeProgressAdp
    /**
     * The same list object is handed to the adapter in initialized and is later refilled in place
     * rather than reassigned.
     */
    private lateinit var mList:ArrayList<UpgradeProgressModel>
    override fun initView() {
        tv_title_finish.visibility=View.GONE
        tv_title_text.text="升级进度"
        iv_title_back.setOnClickListener {
            finish()
        }
    }

    override fun initialized() {
        mList=ArrayList<UpgradeProgressModel>()
        mAdapter=UpgradeProgressAdp(mList)
        recyclerView.adapter=mAdapter
        doAsync {
            val progress = get_upgrade_progress()
            // A null reply or a non-zero error leaves the list empty. Null data with error 0 still
            // clears the list.
            if (progress != null && progress.error == 0) {
                // The list is edited on the UI thread, next to the adapter's notify.
                uiThread {
                    mList.clear()
                    progress.data?.let { mList.addAll(it) }
                    mAdapter.notifyDataSetChanged()
                }


            }
        }
    }

    companion object {
        fun start(ctx: Context) {
            ctx.intentFor<UpgradeProgressActivity>().run {
                ctx.startActivity(this)
            }
        }
    }
}
