/*
 * Shows partner details in a vertical RecyclerView. initialized creates the empty list and the
 * PartnerAdp around it, attaches the adapter, and then loads get_partner_detail on a background
 * thread. The lateinit fields are set only in initialized, so nothing may touch them before it
 * runs.
 */
package com.sytera.vipthree.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.PartnerAdp
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.get_partner_detail
import com.sytera.vipthree.model.PartnerModel
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class PartnerActivity : LBaseActivity() {


    companion object {

        fun start(ctx: Context) {
            ctx.startActivity<PartnerActivity>()
        }
    }

    private lateinit var mList: ArrayList<PartnerModel>
    private lateinit var mAdapter: PartnerAdp

    override fun setLayout(): Int = R.layout.activity_partner

    override fun initView() {
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title_text).apply {
            text = "星海合伙人"
        }
        findViewById<TextView>(R.id.tv_title_finish).visibility = View.GONE
    }

    override fun initialized() {
        mList = ArrayList()
        mAdapter = PartnerAdp(mList)
        findViewById<RecyclerView>(R.id.recyclerView_vertical).apply {
            adapter = mAdapter
        }
        doAsync {
            val data = get_partner_detail()
            // A null reply or a non-zero error leaves the list as it was, empty on first load, and
            // the user sees no message.
            if (data != null && data.error == 0) {
                // The list is cleared and refilled on the UI thread, next to the adapter's notify.
                uiThread {
                    mList.clear()
                    // A successful reply whose data is null still clears the list, which leaves
                    // the view empty.
                    data.data?.run {
                        mList.addAll(this)
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
