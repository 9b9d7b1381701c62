/*
 * Builds the home tab: a paged vertical list, a horizontal strip of hot articles, two banners, a
 * headline marquee and a grid of shortcut buttons that open other screens or switch tabs. Loading
 * starts in initialized, which calls getHeaderData; that runs four header requests on one
 * background thread, posts each successful result to the main thread and then calls getListData,
 * so the list fetch follows the header requests. getListData reads the shared nowTab and page to
 * choose the category and page, and refresh, load-more and category changes all work by adjusting
 * those two values before fetching. mHotList and mHotAdapter are assigned in initView and used
 * when hot data arrives, so initView must have run by then.
 */
package com.sytera.vipthree.fragment

import android.Manifest

import androidx.recyclerview.widget.LinearLayoutManager

import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.HomeArticleAdp
import com.sytera.vipthree.adapter.HomeListAdp
import com.sytera.vipthree.base.GlideImageLoader
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.base.LDialog
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.model.HomeArticleData
import com.sytera.vipthree.model.NewMouthData
import com.sytera.vipthree.ui.RedeemActivity
import com.sytera.vipthree.ui.SearchActivity
import com.sytera.vipthree.ui.TabActivity
import com.sytera.vipthree.ui.WebActivity
import com.sytera.vipthree.ui.haotuike.V2PromotionModelActivity
import com.sytera.vipthree.utils.PmTypeUtls
import com.sytera.vipthree.widget.OnFreshListener
import com.sytera.vipthree.getAd
import com.sytera.vipthree.getHeadLine
import com.sytera.vipthree.getHomeHotArtice
import com.sytera.vipthree.getNewMouth

import com.yanzhenjie.permission.AndPermission

import kotlinx.android.synthetic.main.fragment_tab_home.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.makeCall
import org.jetbrains.anko.uiThread

class TabHomeFragment : LBaseFragment() {

    companion object {
        /**
         * Category code (1, 3 or 4) passed to getNewMouth; since it lives in the companion object,
         * a recreated fragment keeps the last choice.
         */
        var nowTab = 1

    }

    /**
     * The same list object is handed to mAdapter, so clearing or adding rows here changes what the
     * adapter shows.
     */
    lateinit var mList: ArrayList<NewMouthData>
    lateinit var mHotList: ArrayList<HomeArticleData>
    /**
     * Page number sent with nowTab, starting at 1; category changes and refresh set it back to 1,
     * and load-more increments it.
     */
    var page = 1
    lateinit var mAdapter:HomeListAdp
    lateinit var mHotAdapter:HomeArticleAdp

    override fun setLayout(): Int =R.layout.fragment_tab_home

    /**
     * The list and adapter must exist before getHeaderData, because that method ends by calling
     * getListData, which writes into mList.
     */
    override fun initialized() {
        mList= arrayListOf()
        mAdapter= HomeListAdp(mList)
        recyclerView.layoutManager=LinearLayoutManager(this.context)
        recyclerView.adapter=mAdapter

        getHeaderData()

    }

    override fun initView() {
        mHotList= arrayListOf()
        mHotAdapter= HomeArticleAdp(mHotList)
        recyclerView_horizontal.adapter=mHotAdapter
        // The click position indexes mHotList, which holds the same rows as mHotAdapter.
        mHotAdapter.setOnItemClickListener(recyclerView_horizontal){
            WebActivity.start2(this@TabHomeFragment.context!!,"",mHotList[it].id)
        }

        iv_msg.setOnClickListener {
            (activity as TabActivity).switchTab(3)
        }
        ll_search.setOnClickListener {
            context?.let {
                SearchActivity.start(it)
            }
        }
        iv_phone.setOnClickListener {
            context?.let{ ctx->
                LDialog.showCancelDialog(ctx,"拨打客服电话","4001234567"){
                    // The call is placed only after the dialog is confirmed and CALL_PHONE is
                    // granted at runtime; a refusal shows a toast instead.
                    AndPermission.with(this@TabHomeFragment.context)
                            .runtime()
                            .permission(Manifest.permission.CALL_PHONE)
                            .onGranted { _ ->
                                ctx.makeCall("4001234567")
                            }
                            .onDenied { _ ->
                                LToast.show("权限被禁止，无法使用该功能，请到应用设置页手动开启")
                            }
                            .start()
                }
            }

        }

        ll_grid_1.setOnClickListener {
            context?.let {
                // The first grid item is routed by PmTypeUtls.isHaoTuike(): the promotion screen
                // when true, otherwise a web page.
                if(PmTypeUtls.isHaoTuike()){
                    V2PromotionModelActivity.start(it,true)
                }else{
                    WebActivity.start(it,"代理升级说明","/index.php?g=App&m=Index&a=contentshow&id=1490")
                }
            }
        }
        ll_grid_2.setOnClickListener {
            context?.let {
                WebActivity.start2(it,"","381",false)
            }
        }
        ll_grid_3.setOnClickListener {
            context?.let {
                WebActivity.start2(it,"","382",false)
            }
        }
        ll_grid_4.setOnClickListener {
            context?.let {
                WebActivity.start2(it,"","493",false)
            }
        }
        ll_grid_5.setOnClickListener {
            (activity as TabActivity).switchTab(2)
        }
        ll_grid_6.setOnClickListener {
            context?.let {
                WebActivity.start2(it,"","388",false)
            }
        }
        ll_grid_7.setOnClickListener {
            context?.let {
                RedeemActivity.start(it)
            }
        }
        ll_grid_8.setOnClickListener {
            context?.let {
                WebActivity.start2(it,"","385",false)
            }
        }

        // Restores the checked button from nowTab: 1 and 3 have their own buttons, and any other
        // value, including 4, checks rb_sticky_jsgh.
        when(nowTab){
            1->{
                rb_sticky_zxkz.isChecked=true
            }
            3->{
                rb_sticky_xyk.isChecked=true
            }
            else->{
                rb_sticky_jsgh.isChecked=true
            }
        }

        // The listener is attached after the restore above, so restoring the checked state does
        // not start a fetch.
        rg_sticky.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                rb_sticky_zxkz.id->{ nowTab=1 }
                rb_sticky_xyk.id->{nowTab=3}
                rb_sticky_jsgh.id->{nowTab=4}
            }
            // A new category starts again from page 1 with no rows and no footer, so rows from the
            // old category are not mixed in.
            page=1
            recyclerView.scrollToPosition(1)
            mList.clear()
            mAdapter.removeFooterView()
            getListData()
        }

        swipeToLoadLayout.setListener(object : OnFreshListener {
            // For example, page goes from 2 to 3 and getListData appends that page to the rows
            // already shown.
            override fun onLoadmore() {
                page++
                getListData()
            }

            override fun onRefresh() {
                // The list reloads from page 1 too, because getHeaderData calls getListData when
                // its requests return.
                page = 1
                getHeaderData()
            }

        })
    }

    fun getListData(){
        // The request runs off the main thread; only a response with error 0 and non-null content
        // changes the rows.
        doAsync {
            val listData = getNewMouth(nowTab, page)
            if (listData != null) {
                if (listData.error == 0 && listData.content != null) {
                        uiThread {
                            // Only page 1 replaces the existing rows; later pages are appended.
                            // The rows change here on the main thread, where the adapter reads them.
                            if (page == 1) {
                                mList.clear()
                            }
                            // An empty page marks the end of the list: for example, if page 3
                            // returns no rows, the footer is added and load-more is turned off,
                            // while a non-empty page re-enables it.
                            if (listData.content!!.isEmpty()) {
                                // nothing more to load: show the end-of-list footer
                                val view = layoutInflater.inflate(
                                        R.layout.item_last,
                                        recyclerView,
                                        false
                                )
                                mAdapter.addFooterView(view)
                                swipeToLoadLayout?.onEnableLoadMore(false)
                            } else {
                                mList.addAll(listData.content)
                                mAdapter.removeFooterView()
                                swipeToLoadLayout?.onEnableLoadMore(true)
                            }
                        }
                }
            }
            // This runs whether or not the request succeeded, so the refresh and load-more
            // indicators stop even on a null or failed response.
            uiThread {
                swipeToLoadLayout?.onFinishFreshAndLoad()
            }
        }
    }

    private fun getHeaderData() {
        (activity as LBaseActivity).showLoading()
        doAsync {
            // getAd(1) fills banner and getAd(4) fills banner2; the four requests run one after
            // another on this thread.
            val bannerData =getAd(1)
            val	toutiaoData= getHeadLine()
            val zhuantiData = getAd(4)
            val hotData = getHomeHotArtice()
            if(bannerData!=null){
                if(bannerData.error==0&&bannerData.content!=null){
                    val data = bannerData.content
                    // A screen left while the requests ran has no view left to fill.
                    uiThread {
                        if (view == null) return@uiThread
                        // The banner click index selects the tapped item; a null url opens
                        // nothing, and a null title becomes an empty string.
                        banner.setImages(data)?.setOnBannerListener {
                            data[it].url?.let { url->
                                WebActivity.start(this@TabHomeFragment.context!!,data[it].title?:"",url)
                            }
                        }?.setImageLoader(GlideImageLoader())?.start()
                    }
                }
            }

            if (toutiaoData != null) {
                if (toutiaoData.error == 0&&toutiaoData.result!=null) {
                    val data=toutiaoData.result
                    // The marquee strings are collected from top_list on the background thread
                    // before switching to the main thread.
                    val strlist = arrayListOf<String>()
                    for(str in data.top_list){
                        strlist.add(str.content)
                    }
                    uiThread {
                        if (view == null) return@uiThread
                        tv_toutiao_title.text=data.video.title
                        tv_toutiao_title.setOnClickListener {
                            WebActivity.start2(this@TabHomeFragment.context!!,"",data.video.id)
                        }
                        marquee_view_home.startWithList(strlist)
                    }
                }
            }
            if (hotData != null) {
                if (hotData.error == 0&&hotData.result!=null) {
                    val data=hotData.result!!
                    // The hot rows are replaced as a whole and the adapter is told to redraw.
                    uiThread {
                        mHotList.clear()
                        mHotList.addAll(data)
                        mHotAdapter.notifyDataSetChanged()
                    }
                }
            }
            if(zhuantiData!=null){
                if(zhuantiData.error==0&&zhuantiData.content!=null){
                    val data = zhuantiData.content
                    uiThread {
                        if (view == null) return@uiThread
                        banner2.setImages(data)?.setOnBannerListener {
                            data[it].url?.let { url->
                                WebActivity.start(this@TabHomeFragment.context!!,data[it].title?:"",url)
                            }
                        }?.setImageLoader(GlideImageLoader())?.start()
                    }
                }
            }

            // Hiding the indicator uses a nullable cast, so a fragment no longer attached to an
            // activity skips it.
            uiThread {
                swipeToLoadLayout?.onFinishFreshAndLoad()
                (activity as LBaseActivity?)?.hideLoading()
            }
            // Called from the background thread; getListData starts its own doAsync block.
            getListData()

        }

    }

}
