/*
 * Shows a paged list that switches, by a radio group, between public notices and the user's
 * personal messages. Tab changes, pull-to-refresh and load-more set the shared page counter and
 * call getData. getData fetches in the background and fills mList on the UI thread. The notice
 * flag holds the tab last asked for, so replies for another tab are dropped. Items open a web page
 * or a detail screen by tab, and deleting a personal message refetches that list from page 1.
 */
package com.sytera.vipthree.fragment

import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.sytera.vipthree.R
import com.sytera.vipthree.deleteNoticePerson
import com.sytera.vipthree.getNotice
import com.sytera.vipthree.getNoticePerson
import com.sytera.vipthree.adapter.NoticeListAdp
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.base.LDialog
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.model.NoticeData
import com.sytera.vipthree.ui.SmsDetailActivity
import com.sytera.vipthree.ui.WebActivity
import com.sytera.vipthree.widget.OnFreshListener
import com.sytera.vipthree.widget.RefreshAndLoadView

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class TabMessageFragment : LBaseFragment() {

    override fun setLayout(): Int {
        return R.layout.fragment_tab_message
    }

    override fun initView() {
        requireView().findViewById<RadioGroup>(R.id.rg_message).setOnCheckedChangeListener { _, checkedId ->
            page = 1
            // Only the notice button yields true; any other checked id loads personal messages,
            // and page 1 makes the reply replace the list.
            getData(checkedId == requireView().findViewById<AppCompatRadioButton>(
                    R.id.rb_notice
            ).id)
        }
        requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout).setListener(object : OnFreshListener {
            override fun onLoadmore() {
                // Asks for the next page of the tab last loaded; since page is above 1, its rows
                // are appended.
                page++
                getData(notice)
            }

            override fun onRefresh() {
                page = 1
                getData(notice)
            }

        })
    }


    private var notice = true
    private lateinit var mList: ArrayList<NoticeData>
    private lateinit var mAdapter: NoticeListAdp
    var page = 1

    override fun initialized() {
        mList = ArrayList()
        // The callback receives a row position and shows a warning dialog, whose callback sends
        // the delete for that row's id and the stored user_id.
        mAdapter = NoticeListAdp(mList) {
            context?.let { context ->
                LDialog.showCancelDialog(context, "提醒", "删除后无法找回，确定吗", {
                    doAsync {
                        val res =deleteNoticePerson(mList[it].id, LSPUtils.get("user_id"))
                        uiThread {
                            LToast.show(res?.content)
                            // A null reply or a nonzero error leaves the list as it is.
                            if (res?.error == 0) {
                                // After a successful delete the personal list is fetched again,
                                // from its first page.
                                page = 1
                                getData(false)
                            }
                        }
                    }
                })
            }
        }
        mAdapter.setOnItemClickListener(requireView().findViewById(R.id.swipe_target)) { pos ->
            context?.let {
                // The tab is read from the radio button at click time: notices open in WebActivity
                // by title and id, personal messages in SmsDetailActivity by id.
                if (requireView().findViewById<AppCompatRadioButton>(R.id.rb_notice).isChecked)
                    WebActivity.start2(it, mList[pos].title, mList[pos].id)
                else
                    SmsDetailActivity.start(it, mList[pos].id)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.swipe_target).also {
            it.adapter = mAdapter
            it.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }

        // The first load is page 1 of the notices tab.
        getData(true)

    }

    fun getData(isNotice: Boolean) {
        (activity as LBaseActivity).showLoading()
        // Set before the background work starts, so a later call for the other tab changes it and
        // this call's reply then fails the check below.
        notice = isNotice
        doAsync {
            // The page's rows are gathered here and go into mList on the UI thread, where the
            // adapter reads it.
            val rows = ArrayList<NoticeData>()

            if (isNotice) {
                getNotice(page)?.let {
                    if (it.error == 0) {
                        it.content?.let { it1 ->
                            rows.addAll(it1)
                        }
                    }
                }
            } else {
                // Personal messages come from data.result; only id, date and content are copied,
                // and the other NoticeData fields are empty strings.
                getNoticePerson(page, LSPUtils.get("user_id"))?.let {
                    if (it.error == 0) {
                        it.data?.result?.forEach { it1 ->

                            rows.add(NoticeData("", it1.id, "", it1.date, it1.content, ""))
                        }
                    }
                }
            }
            // The list changes, the adapter is told and the loading state ends on the UI thread,
            // even when the request failed or returned nothing; page 1 replaces the list. A reply
            // for the tab the user has since left changes nothing. A view or activity already
            // gone by then is skipped.
            uiThread {
                if (isNotice == notice) {
                    // For example, refresh sets page 1 and clears the old rows, while load-more at
                    // page 3 keeps pages 1 and 2 and appends.
                    if (page == 1) {
                        mList.clear()
                    }
                    mList.addAll(rows)
                    mAdapter?.notifyDataSetChanged()
                }
                view?.findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout)?.onFinishFreshAndLoad()

                (activity as LBaseActivity?)?.hideLoading()
            }
        }
    }


}
