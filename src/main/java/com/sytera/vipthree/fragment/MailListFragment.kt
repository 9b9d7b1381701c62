/*
 * Shows a paged list of member rows for the stored user_id, with the kind of list set by the
 * "type" argument. initView chooses a header by type and wires refresh, load-more and, for types
 * other than 3, a radio filter. Each of these sets or advances page and then calls getData.
 * initialized builds the adapter over mList, attaches the header inflated in initView and starts
 * the first load, so those header views must already exist by then. getData fetches on a
 * background thread, then on the main thread fills the header, replaces or extends mList and ends
 * the refresh animation.
 */
package com.sytera.vipthree.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.MailListAdp
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.setImgUrl
import com.sytera.vipthree.getMemberInfo
import com.sytera.vipthree.getMemberInfoPartner
import com.sytera.vipthree.model.MailListModel
import com.sytera.vipthree.ui.WebActivity
import com.sytera.vipthree.widget.MyRadioGroup
import com.sytera.vipthree.widget.OnFreshListener

import kotlinx.android.synthetic.main.fragment_mail_list.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MailListFragment : LBaseFragment() {
    /**
     * One-based page number sent with every request; refresh and filter changes reset it to 1, and
     * load-more increments it.
     */
    var page = 1
    /**
     * A value of 3 selects the partner request and the image header; any other value uses
     * getMemberInfo with the radio filter.
     */
    private var type: Int = 1
    private lateinit var mAdapter: MailListAdp
    private lateinit var mList: ArrayList<MailListModel>
    private lateinit var mHeadView: View
    private lateinit var mHeadView2: View
    private lateinit var radioGroup: MyRadioGroup
    private lateinit var rbAll: RadioButton

    companion object {
        /**
         * Stores the type in the arguments bundle, where initView reads it back.
         */
        fun newInstance(type: Int): MailListFragment {
            val fragment = MailListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setLayout(): Int {
        return R.layout.fragment_mail_list
    }

    override fun initView() {
        // The fallback of 1 applies only when arguments is null; a bundle without the key yields
        // 0.
        type = arguments?.getInt("type") ?: 1
        if (type == 3) {
            mHeadView = layoutInflater.inflate(R.layout.header_mail_list_layout, null)
        } else {
            mHeadView2 = layoutInflater.inflate(R.layout.header_mail_list_2, null)
            radioGroup = mHeadView2.findViewById(com.dieyu.yirongtuike.R.id.radio_group)
            rbAll = mHeadView2.findViewById(R.id.rb_all)
            // Any change of the checked button restarts at page 1, so results for the new filter
            // replace the old rows.
            radioGroup.setOnCheckedChangeListener(object : MyRadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: MyRadioGroup?, checkedId: Int) {
                    page = 1
                    getData()
                }

            })
        }
        swipe_target.layoutManager = LinearLayoutManager(context)
        swipe_target.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        swipeToLoadLayout.setListener(object : OnFreshListener {
            override fun onRefresh() {
                page = 1
                getData()
            }

            override fun onLoadmore() {
                page += 1
                getData()
            }

        })
    }

    override fun initialized() {
        mList = ArrayList()
        mAdapter = MailListAdp(mList)
        mAdapter.setType(type)
        mAdapter.removeHeaderView()
        if (type == 3) {
            mAdapter.addHeaderView(mHeadView)
        } else {
            mAdapter.addHeaderView(mHeadView2)
        }
        swipe_target.adapter = mAdapter
        getData()
    }

    private fun getData() {
        doAsync {
            // The filter maps rb_all to 2, rb_null to 1 and any other checked id to 0. It is
            // evaluated only in the non-3 branch, the only path where radioGroup is set.
            val baseBean = if (type == 3) getMemberInfoPartner(LSPUtils.get("user_id"), page) else getMemberInfo(LSPUtils.get("user_id"), type, page,
                    when (radioGroup.checkedRadioButtonId) {
                        R.id.rb_all -> 2
                        R.id.rb_null -> 1
                        else -> 0
                    })
            // A non-zero error or a null result skips all list and header updates, but the finish
            // call below still runs.
            if (baseBean?.error == 0) {
                if (type == 3) {
                    uiThread {
                        val imageView = mHeadView.findViewById<ImageView>(R.id.iv_ad)
                        baseBean.data?.hdp?.let {
                            imageView.setImgUrl(it.img)
                            imageView.setOnClickListener { _ ->
                                WebActivity.start(imageView.context, it.title, it.url)
                            }
                        }
                        val textView = mHeadView.findViewById<TextView>(com.dieyu.yirongtuike.R.id.tv_total)
                        textView.text = StringBuilder().append("已成功辅导：")
                                .append(baseBean.data?.count_partner)
                                .append('位').toString()
                    }
                }
                val rows = baseBean.data!!.result
                uiThread {
                    // Page 1 replaces the list and later pages append to it, so refresh and a filter
                    // change both start from an empty list. The rows change here on the main
                    // thread, where the adapter reads them.
                    if (page == 1) {
                        mList.clear()
                    }
                    mList.addAll(rows)
                    // Only types 1 and 2 show count_desc in the second header.
                    if (type == 1 || type == 2) {
                        val textView = mHeadView2.findViewById<TextView>(com.dieyu.yirongtuike.R.id.tv_total)
                        textView.text = baseBean.data?.count_desc.toString()
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }

            uiThread {
                // Runs after every request, successful or not, so the refresh or load-more
                // indicator always stops. The safe call skips it when the layout view is null.
                swipeToLoadLayout?.onFinishFreshAndLoad()
            }
        }
    }
}
