/*
 * Shows a paged agent-note screen. A background request fetches the navigation entries, their
 * names fill the tab bar, and the first tab's content loads. Each later tab selection,
 * pull-to-refresh or load-more calls getDetail, which uses the shared page and pos fields.
 * Depending on the entry's type, the result appears in the web view or in one RecyclerView. Both
 * adapters are built over the same mList, so filling that list feeds whichever adapter is
 * attached.
 */
package com.sytera.vipthree.fragment

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.AgentNoteExpandAdp
import com.sytera.vipthree.adapter.AgentNoteGridAdp
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.getAgentNav
import com.sytera.vipthree.getAgentRead
import com.sytera.vipthree.model.AgentDetailData
import com.sytera.vipthree.model.NavData
import com.sytera.vipthree.widget.OnFreshListener
import com.sytera.vipthree.widget.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.fragment_pro_agentnote.view.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ProAgentNoteFragment : LBaseFragment() {
    lateinit var mAdapter1: AgentNoteGridAdp
    lateinit var mAdapter2: AgentNoteExpandAdp
    /**
     * Shared by both adapters; clearing or appending here changes what either one shows.
     */
    lateinit var mList: ArrayList<AgentDetailData>
    /**
     * Stays null until the nav request succeeds, and the listeners do nothing while it is null.
     */
    var navList: List<NavData>? = null
    /**
     * Index of the selected tab, reused by refresh and load-more so they reload the same entry.
     */
    private var pos: Int = 0
    /**
     * One-based page number: reset to 1 on a tab change or refresh and raised by load-more, so
     * tab, refresh, load-more gives pages 1, 1, 2.
     */
    var page = 1

    override fun initView() {
        requireView().webview.webViewClient = WebViewClient()
        requireView().webview.webChromeClient = WebChromeClient()
        // The image-sizing script that buildHtml places in the page runs only with JavaScript on.
        requireView().webview.settings.javaScriptEnabled = true
        requireView().tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (null == navList) return
                page = 1
                pos = position
                getDetail(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        requireView().swipeToLoadLayout.setListener(object : OnFreshListener {
            override fun onLoadmore() {
                // Page 2 or higher leaves mList uncleared, so the new rows are appended below the
                // old ones.
                page++
                getDetail(pos)
            }

            override fun onRefresh() {
                page = 1
                getDetail(pos)
            }
        })
    }

    override fun initialized() {
        mList = ArrayList()
        mAdapter1 = AgentNoteGridAdp(mList)
        mAdapter2 = AgentNoteExpandAdp(mList)
        getNavData()
    }

    fun getDetail(pos: Int) {
        if (null != navList) {
            try {
                doAsync {
                    // Runs on a background thread, sending the tab's id and type with the current
                    // page.
                    val read = getAgentRead(navList?.get(pos)!!.id, page, navList?.get(pos)!!.type)
                    // On page 1 the list is cleared before results are added, so a refresh or tab
                    // switch replaces rows and any later page appends to them. It is cleared on the
                    // main thread, as the list shown must not change under a layout pass.
                    val firstPage = page == 1
                    uiThread {
                        // A page left while the request ran has no view left to fill.
                        if (view == null) return@uiThread
                        if (firstPage) mList.clear()
                        // Ends the refresh or load-more indicator whether or not the request
                        // succeeded.
                        requireView().swipeToLoadLayout?.onFinishFreshAndLoad()
                        if (read != null && read.error == 0) {
                            // type "3" shows HTML content, "1" a staggered grid, "2" a plain list
                            if ("3" == navList!!.get(pos).type) {
                                requireView().webview?.visibility = View.VISIBLE
                                requireView().swipeToLoadLayout?.visibility = View.GONE
                                // Only the first returned item's content is rendered. The null
                                // base URL means relative links in it have no site to resolve
                                // against.
                                requireView().webview?.loadDataWithBaseURL(null, buildHtml(read.list?.firstOrNull()?.content), "text/html", "UTF-8", null);
                            } else if ("1" == navList!!.get(pos).type) {
                                requireView().webview?.visibility = View.GONE
                                requireView().swipeToLoadLayout?.visibility = View.VISIBLE
                                if (read.list != null) mList.addAll(read.list!!)
                                // Two vertical columns, set up again on every load so that
                                // switching from a "2" tab replaces the linear manager.
                                val gridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                                requireView().swipe_target?.layoutManager = gridLayoutManager
                                requireView().swipe_target?.adapter = mAdapter1
                                mAdapter1.notifyDataSetChanged()
                            } else if ("2" == navList!!.get(pos).type) {
                                requireView().webview?.visibility = View.GONE
                                requireView().swipeToLoadLayout?.visibility = View.VISIBLE
                                if (read.list != null) mList.addAll(read.list!!)
                                // Swapping both the layout manager and the adapter lets one
                                // RecyclerView serve the grid and list types.
                                requireView().swipe_target?.layoutManager = LinearLayoutManager(context)
                                requireView().swipe_target?.adapter = mAdapter2
                                mAdapter2.notifyDataSetChanged()
                            }
                        }
                    };

                }

            } catch (e: Exception) {

            }
        }
    }

    /**
     * Wraps an HTML fragment in a whole page. The viewport meta fixes the scale to the device
     * width and turns off zoom. For example, "<p>x</p>" becomes the script head, then
     * "<body><p>x</p>", then the closing tags.
     */
    fun buildHtml(content: String?): String {
        // images without an explicit width are scaled to the page width
        var head = ("<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<script>" +
                "window.onload=function(){" +
                "var objs=document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<objs.length;i++){" +
                "var width=objs[i].getAttribute('width');" +
                "var wstyle=objs[i].style.width;" +
                "if(width==null&&wstyle==\"\"){" +
                "objs[i].setAttribute('height','auto');" +
                "objs[i].setAttribute('width','100%')" +
                "}" +
                "}" +
                "}" +
                "</script>" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1," +
                "maximum-scale=1,user-scalable=no,viewport-fit=cover\">" +
                "</head>" +
                "<body>"
                + content)


        var footer = "</body></html>"
        // The head already ends with the content, so this only closes the body and html elements.
        return head + footer;
    }

    private fun getNavData() {
        doAsync {
            val nav = getAgentNav()
            if (nav != null && nav.error == 0) {
                navList = nav.list
                // Tab names are kept in navList order, so a tab index is also a navList index,
                // which getDetail(pos) relies on.
                val arr = arrayOfNulls<String>(navList!!.size)
                navList?.indices?.forEach {
                    arr[it] = navList?.get(it)!!.name
                }
                uiThread {
                    if (view == null) return@uiThread
                    // An empty nav list leaves the tabs unset and loads no content.
                    if (null != requireView().tabLayout && arr.isNotEmpty()) {
                        requireView().tabLayout.setTabData(arr)
                        // Loads the first entry while pos is still 0, so refresh and load-more
                        // stay on that tab.
                        getDetail(0)
                    }
                }
            }
        }
    }

    override fun setLayout(): Int {
        return R.layout.fragment_pro_agentnote
    }

}
