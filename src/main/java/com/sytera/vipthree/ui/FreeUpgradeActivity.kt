/*
 * Lists free upgrade award records. initialized binds an adapter to a list that starts out empty,
 * then fetches records with get_free_detail on a background thread. When the response has error 0,
 * the list's contents are replaced and the adapter is told to redraw on the UI thread.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.FreeUpgradeAdp
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.get_free_detail
import com.sytera.vipthree.model.FreeUpgradeModel
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class FreeUpgradeActivity : LBaseActivity() {

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity<FreeUpgradeActivity>()
        }
    }

    override fun setLayout(): Int = R.layout.activity_free_upgrade

    override fun initView() {
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title_text).text = "免费升级奖"
        findViewById<TextView>(R.id.tv_title_finish).visibility = View.GONE
    }

    /**
     * The adapter holds this same list instance, so the list is refilled in place rather than
     * reassigned.
     */
    private lateinit var mList: ArrayList<FreeUpgradeModel>
    private lateinit var mAdapter: FreeUpgradeAdp

    override fun initialized() {
        mList = ArrayList<FreeUpgradeModel>()
        mAdapter = FreeUpgradeAdp(mList)
        findViewById<RecyclerView>(R.id.recyclerView_vertical).adapter = mAdapter

        doAsync {
            val body = get_free_detail()
            // Any other result, including a null body, leaves the list empty and shows no message.
            if (body?.error == 0) {
                mList.clear()
                mList.addAll(body.data ?: emptyList())
                uiThread {
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
