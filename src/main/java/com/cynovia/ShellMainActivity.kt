/*
 * Builds a two-tab main screen, switched by a bottom radio group: a pull-to-refresh home list and
 * a personal panel. getData runs four requests on a background thread, then on the UI thread
 * refills mList for the adapter and rebuilds two banners and a row of video thumbnails inside one
 * header view that stays attached to the adapter. Picking the personal tab calls getUserInfo again
 * each time to reload the avatar. Most taps open ShellWebActivity with "url" and "title" extras,
 * and the rest open the info, settings or service screens.
 */
package com.cynovia

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LJson
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LStatusBarHelper
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.base.setCircle
import com.sytera.vipthree.base.setImgUrl
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class ShellMainActivity : LBaseActivity() {

    override fun setLayout(): Int = com.dieyu.yirongtuike.R.layout.activity_shell_main

    override fun initialized() {
        super.initialized()
        LStatusBarHelper.setStatusBarLightMode(this)
        // The checked id is compared with each button's id, and any other id changes nothing. Each
        // branch sets both panels' visibility, so exactly one of them shows.
        findViewById<RadioGroup>(R.id.rg_bottom).setOnCheckedChangeListener { radioGroup, i ->
            if (i == findViewById<RadioButton>(R.id.rb_tkhome).id) {
                findViewById<LinearLayout>(R.id.ll_mine).visibility = View.GONE
                findViewById<SmartRefreshLayout>(R.id.swipeToLoadLayout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title).text = getString(com.zhpan.indicator.R.string.app_name)
            } else if (i == findViewById<RadioButton>(R.id.rb_mine).id) {
                findViewById<LinearLayout>(R.id.ll_mine).visibility = View.VISIBLE
                findViewById<SmartRefreshLayout>(R.id.swipeToLoadLayout).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).text = "我的"
                // This runs every time the tab is selected, so the avatar is fetched again on each
                // switch.
                getUserInfo()
            }
        }
        // The listener is registered first, so this check fires it and sets up the home tab. With
        // the two steps swapped, the first visibility would come only from the layout.
        findViewById<RadioButton>(R.id.rb_tkhome).isChecked = true

        // 头
        val headerView = layoutInflater.inflate(com.dieyu.yirongtuike.R.layout.include_shell_home_header, null)
        // mList and mAdapter must be assigned before any getData call, because its UI callback
        // reads both lateinit fields and would throw if they were unset.
        mList = arrayListOf()
        mAdapter = ShellHomeAdp(mList)
        mAdapter.addHeaderView(headerView)
        // position is used directly as an index into mList. The web screen gets an empty "url" and
        // the item id under "a_id".
        mAdapter.setOnItemClickListener(findViewById<RecyclerView>(R.id.swipe_target)) { position ->
            startActivity(Intent(this, ShellWebActivity::class.java).putExtra("a_id", mList[position].id)
                .putExtra("url", "").putExtra("title", "商城"))
        }
        findViewById<RecyclerView>(R.id.swipe_target).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter
        // Load-more is turned off, so a pull-to-refresh is the only way for the user to reload the
        // list.
        findViewById<SmartRefreshLayout>(R.id.swipeToLoadLayout).setEnableLoadMore(false)
        // Each refresh passes the same headerView, so the banners and thumbnails are updated in
        // place rather than added again.
        findViewById<SmartRefreshLayout>(R.id.swipeToLoadLayout).setOnRefreshListener {
            getData(headerView)
        }
        getData(headerView)
        // 商城
        findViewById<TextView>(R.id.tv_shop).setOnClickListener {
            startActivity(
                Intent(this, ShellWebActivity::class.java)
                    .putExtra("url", "${com.sytera.vipthree.BuildConfig.SHELL_SHOP_HOST}/index.php?g=App&m=Shop&a=index_vip&type=0")
                    .putExtra("title", "商城")
            )
        }
        // 我的订单
        findViewById<RelativeLayout>(R.id.rl_order).setOnClickListener {
            startActivity(
                Intent(this, ShellWebActivity::class.java)
                    .putExtra("url", "${com.sytera.vipthree.BuildConfig.SHELL_SHOP_HOST}/index.php?g=App&m=Shop&a=member&page_type=order")
                    .putExtra("title", "商城")
            )
        }
        // 我的资料
        findViewById<RelativeLayout>(R.id.rl_myinfo).setOnClickListener {
            startActivity(
                Intent(this, ShellChangeInfoActivity::class.java)
            )
        }
        // 设置
        findViewById<RelativeLayout>(R.id.rl_setting).setOnClickListener {
            startActivity(
                Intent(this, ShellSettingActivity::class.java)
            )
        }
        // 联系客服
        findViewById<RelativeLayout>(R.id.rl_lxkf).setOnClickListener {
            startActivity(
                Intent(this, ShellServiceActivity::class.java)
            )
        }
    }

    /**
     * Reads "data"."user_img" from the member-detail response on a background thread, then sets it
     * as a circular image with an error drawable. The phone number comes from the "shell_phone"
     * preference, which defaults to "".
     */
    private fun getUserInfo() {
        doAsync {
            val detail = JSONObject(getMemberDetail()).optJSONObject("data")
            val headImg = detail.optString("user_img")
            uiThread {
                findViewById<ImageView>(R.id.iv_headimg).setCircle(headImg, com.dieyu.yirongtuike.R.drawable.ico_error_loading)
                findViewById<TextView>(R.id.tv_phone).text = LSPUtils.get("shell_phone", "")
            }
        }
    }

    /**
     * The adapter holds mList, and getData fills the list in place so that this shared reference
     * stays valid.
     */
    lateinit var mAdapter: ShellHomeAdp
    lateinit var mList: ArrayList<ShellHomeItemBean>

    private fun getData(headerView: View) {
        // The first lambda handles failures. It shows a toast and posts finishRefresh to the UI
        // thread so the refresh spinner does not keep running.
        doAsync({
            LToast.show("连接服务器失败，请重试")
            runOnUiThread { findViewById<SmartRefreshLayout>(R.id.swipeToLoadLayout).finishRefresh() }
        }) {
            // All four requests run one after another on the background thread. A failed request
            // or a missing "content" or "result" array throws here; the UI update below is then
            // skipped, and the handler above ends the refresh and says the server was not reached.
            val b1Json = JSONObject(getBunner1()).optJSONArray("content").toString()
            val b4Json = JSONObject(getBunner4()).optJSONArray("content").toString()
            val hVJson = JSONObject(getHotVideo()).optJSONArray("result").toString()
            val aJson = JSONObject(getLastKArticleList()).optJSONArray("content").toString()
            // The TypeToken subclass keeps the List element type at runtime, so Gson builds
            // ShellBunner objects and not generic maps.
            val bunner1: List<ShellBunner> = LJson.gson.fromJson(b1Json, object : TypeToken<List<ShellBunner>>() {}.type)
            val bunner4: List<ShellBunner> = LJson.gson.fromJson(b4Json, object : TypeToken<List<ShellBunner>>() {}.type)
            val hotvideo: List<ShellHotVideo> = LJson.gson.fromJson(hVJson, object : TypeToken<List<ShellHotVideo>>() {}.type)
            val artice: List<ShellHomeItemBean> = LJson.gson.fromJson(aJson, object : TypeToken<List<ShellHomeItemBean>>() {}.type)
            val model = ShellHomeModel(bunner1, bunner4, hotvideo, artice)
            uiThread {
                // Clearing and then adding keeps the same list object the adapter holds.
                // notifyDataSetChanged then redraws every row.
                mList.clear()
                mList.addAll(model.artice)
                mAdapter.notifyDataSetChanged()
                // 滚动：bunner1
                headerView.findViewById<Banner>(com.dieyu.yirongtuike.R.id.banner)
                    ?.setImages(model.bunner1)?.setOnBannerListener { position ->
                        startActivity(Intent(this@ShellMainActivity, ShellWebActivity::class.java).putExtra("title", "广告").putExtra("url", model.bunner1[position].url))
                    }?.setImageLoader(ShellGlideImageLoader())?.start()
                // 滚动：bunner4
                headerView.findViewById<Banner>(com.dieyu.yirongtuike.R.id.banner4)
                    ?.setImages(model.bunner4)?.setOnBannerListener { position ->
                        startActivity(Intent(this@ShellMainActivity, ShellWebActivity::class.java).putExtra("title", "广告").putExtra("url", model.bunner4[position].url))
                    }?.setImageLoader(ShellGlideImageLoader())?.start()
                // Both finish calls run after a successful load, which stops whichever indicator
                // is active.
                findViewById<SmartRefreshLayout>(R.id.swipeToLoadLayout).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.swipeToLoadLayout).finishRefresh()
                // 热点视频
                val llm = headerView.findViewById<LinearLayout>(com.dieyu.yirongtuike.R.id.ll_hotvideo)
                // Old thumbnails are removed first. Otherwise, with 3 videos, two refreshes would
                // show 6 of them.
                llm?.removeAllViews()
                model.hotVideo.forEach { hv ->
                    val iv = ImageView(this@ShellMainActivity)
                    iv.setImgUrl(hv.image)
                    llm.addView(iv)
                    // addView gives the ImageView default params generated by the parent
                    // LinearLayout. The cast therefore only works after addView, since a new
                    // ImageView has no params.
                    val layoutParams:LinearLayout.LayoutParams = iv.layoutParams as LinearLayout.LayoutParams
                    // Each thumbnail is a 90dp square with a 5dp left margin, converted to pixels.
                    layoutParams.width = dp2px(90)
                    layoutParams.height = dp2px(90)
                    layoutParams.leftMargin = dp2px(5)
                    iv.layoutParams = layoutParams
                    // Each click captures its own hv, so it opens the video page for that
                    // thumbnail's id.
                    iv.setOnClickListener {
                        startActivity(Intent(this@ShellMainActivity, ShellWebActivity::class.java).putExtra("title", "广告")
                            .putExtra("url", "${com.sytera.vipthree.BuildConfig.SHELL_SHOP_HOST}/index.php?g=App&m=Index&a=video&id=${hv.id}"))
                    }
                }
            }
        }
    }
}
