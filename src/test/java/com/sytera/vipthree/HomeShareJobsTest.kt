package com.sytera.vipthree

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.StubBackend
import com.google.gson.JsonObject
import com.sytera.vipthree.adapter.SearchResultAdp
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.fragment.TabHomeFragment
import com.sytera.vipthree.ui.FriendCircleActivity
import com.sytera.vipthree.ui.SavePhotoActivity
import com.sytera.vipthree.ui.SearchActivity
import com.sytera.vipthree.ui.TabActivity
import com.sytera.vipthree.ui.WebActivity
import com.sytera.vipthree.widget.RefreshAndLoadView
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeShareJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun grant(vararg p: String) = shadowOf(app).grantPermissions(*p)

    /** Signed in and on the main tabs. */
    private fun tabs(backend: StubBackend, phone: String = "13800000001"): TabActivity {
        signIn(backend, phone)
        return Robolectric.buildActivity(TabActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    private fun TabActivity.frag(tag: String): Fragment = idle().let { supportFragmentManager.findFragmentByTag(tag)!! }

    /** Lets the app run for a while (for things that must not happen). */
    private fun settle(ms: Long = 1500) = System.currentTimeMillis().plus(ms).let { end -> waitFor("a while") { System.currentTimeMillis() > end } }

    private fun openBoard(share: Fragment): android.app.Dialog {
        share.v<View>(R.id.rl_share).performClick()
        var d: android.app.Dialog? = null
        waitFor("the share board") { d = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.ll_wx) != null }; d != null }
        return d!!
    }

    /** The announcement pop-up, when one is showing. */
    private fun notice() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.iv_notice) != null }

    private fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)

    /** The next activity the app asked to start. */
    private fun started(): Intent {
        var i: Intent? = null
        waitFor("an activity to start") { i = shadowOf(app).nextStartedActivity; i != null }
        return i!!
    }

    private fun rowTexts(rv: RecyclerView, id: Int) =
        (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    private fun web(intent: Intent): WebActivity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()

    private fun WebActivity.webView() = findViewById<WebView>(R.id.webview)

    // J13
    @Test
    fun homeShowsBannersHeadlinesHotStripAndNewestArticlesThenPagesToTheEndAndRefreshes() {
        val backend = startBackend()
        val home = tabs(backend).frag("home")
        val list = home.v<RecyclerView>(R.id.recyclerView)
        waitFor("the first page") { rowTexts(list, R.id.tv_title).size == 5 }
        assertEquals((1..5).map { "新手入门第${it}课" }, rowTexts(list, R.id.tv_title))
        assertEquals(listOf("全部会员可见", "Vip会员可见", "城市经理可见"), rowTexts(list, R.id.tv_visible).take(3))
        assertEquals(2, (home.v<Banner>(R.id.banner).getChildAt(0) as ViewPager).adapter!!.count)
        assertEquals(1, (home.v<Banner>(R.id.banner2).getChildAt(0) as ViewPager).adapter!!.count)
        assertEquals("新手入门第4课", home.v<TextView>(R.id.tv_toutiao_title).text.toString())
        assertEquals("恭喜用户138****0001获得佣金50元", (home.v<ViewGroup>(R.id.marquee_view_home).getChildAt(0) as TextView).text)
        assertEquals(3, home.v<RecyclerView>(R.id.recyclerView_horizontal).adapter!!.itemCount)

        val refresh = home.v<RefreshAndLoadView>(R.id.swipeToLoadLayout)
        pullUp(refresh)
        waitFor("the second page") { rowTexts(list, R.id.tv_title).size == 6 }
        pullUp(refresh)
        waitFor("the end of the list") { visibleTexts(list).contains("没有更多了") }

        synchronized(backend) {
            backend.col("articles").add(JsonObject().apply {
                addProperty("id", "107"); addProperty("flag", "1"); addProperty("title", "今日新课"); addProperty("time", "2099-01-01")
            })
        }
        // the replies to a refresh change the shown rows only on the main thread
        val lists = (home as TabHomeFragment).let { listOf(it.mList, it.mHotList) }
        val shown = lists.map { it.toList() }
        synchronized(backend) { refresh.autoRefresh().also { idle() } }
        Thread.sleep(1500)
        assertTrue("rows changed off the main thread", lists.zip(shown).all { (now, was) -> now.size == was.size && now.indices.all { now[it] === was[it] } })
        waitFor("the refreshed list") { rowTexts(list, R.id.tv_title).firstOrNull() == "今日新课" }
        assertEquals(5, rowTexts(list, R.id.tv_title).size)
        assertFalse(visibleTexts(list).contains("没有更多了"))

        list.getChildAt(0).performClick()
        val open = started()
        assertEquals("107", open.getStringExtra("a_id"))
        assertEquals(2, open.getIntExtra("type", 0))
    }

    @Test
    fun choosingACategoryListsItsArticlesAndTheChoiceIsKeptForTheNextHomeTab() {
        val backend = startBackend()
        val home = tabs(backend).frag("home")
        val list = home.v<RecyclerView>(R.id.recyclerView)
        waitFor("the first page") { rowTexts(list, R.id.tv_title).size == 5 }
        home.v<RadioButton>(R.id.rb_sticky_xyk).performClick()
        waitFor("the category's list") { rowTexts(list, R.id.tv_title) == listOf("推广技巧1", "推广技巧2") }
        home.v<RadioButton>(R.id.rb_sticky_jsgh).performClick()
        waitFor("the category's list") { rowTexts(list, R.id.tv_title) == listOf("产品解读1", "产品解读2") }

        val again = Robolectric.buildActivity(TabActivity::class.java).setup().get().frag("home")
        assertTrue(again.v<RadioButton>(R.id.rb_sticky_jsgh).isChecked)
        val list2 = again.v<RecyclerView>(R.id.recyclerView)
        waitFor("the kept category") { rowTexts(list2, R.id.tv_title) == listOf("产品解读1", "产品解读2") }
        again.v<RadioButton>(R.id.rb_sticky_zxkz).performClick()
    }

    // J13: header taps
    @Test
    fun tappingABannerHeadlineOrHotArticleOpensItsPage() {
        val backend = startBackend()
        val home = tabs(backend).frag("home")
        waitFor("the header") { home.v<TextView>(R.id.tv_toutiao_title).text.isNotEmpty() }
        home.v<TextView>(R.id.tv_toutiao_title).performClick()
        assertEquals("104", started().getStringExtra("a_id"))
        val pager = home.v<Banner>(R.id.banner).getChildAt(0) as ViewPager
        pager.getChildAt(0).performClick()
        started().let {
            assertEquals("新手指南", it.getStringExtra("title"))
            assertEquals("/index.php?g=App&m=Index&a=contentshow&id=381", it.getStringExtra("url"))
        }
        val hot = home.v<RecyclerView>(R.id.recyclerView_horizontal)
        waitFor("the hot strip") { hot.childCount == 3 }
        hot.getChildAt(2).performClick()
        assertEquals("103", started().getStringExtra("a_id"))
    }

    // J14
    @Test
    fun anArticleLoadsAfterTheSignInCookieIsFetchedAndShowsUnderItsTitle() {
        val backend = startBackend()
        signIn(backend)
        assertFalse(LSPUtils.contain("yr_cookie"))
        backend.find("articles", "id", "101")!!.addProperty("data", "<p style=\"color:#f00\">100%新手入门第1课：正文。</p>")
        val page = web(Intent(app, WebActivity::class.java).putExtra("type", 2).putExtra("a_id", "101").putExtra("title", ""))
        waitFor("the article") { shadowOf(page.webView()).lastLoadDataWithBaseURL?.data?.contains("#f00\">100%新手入门第1课：正文") == true }
        assertEquals("新手入门第1课", page.findViewById<TextView>(R.id.tv_title_text).text.toString())
        assertTrue(LSPUtils.get("yr_cookie").startsWith("PHPSESSID="))
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(backend.host).contains("PHPSESSID"))

        val notice = web(Intent(app, WebActivity::class.java).putExtra("type", 1).putExtra("title", "公告")
            .putExtra("url", "/index.php?g=App&m=Index&a=contentshow&id=201"))
        assertEquals(backend.host + "/index.php?g=App&m=Index&a=contentshow&id=201", shadowOf(notice.webView()).lastLoadedUrl)
        assertEquals("公告", notice.findViewById<TextView>(R.id.tv_title_text).text.toString())
    }

    // J14: other page types
    @Test
    fun agentNoticesImagesProductsMallAndPlainPagesEachLoadTheirContent() {
        val backend = startBackend()
        signIn(backend)
        val agent = web(Intent(app, WebActivity::class.java).putExtra("type", 4).putExtra("id", "1"))
        waitFor("the agent notice") { shadowOf(agent.webView()).lastLoadDataWithBaseURL?.data?.contains("推广素材1的内容") == true }
        assertEquals("推广素材1", agent.findViewById<TextView>(R.id.tv_title_text).text.toString())

        val img = web(Intent(app, WebActivity::class.java).putExtra("type", 5).putExtra("title", "如何赚积分").putExtra("img", "${backend.host}/img/p.png"))
        waitFor("the image page") { shadowOf(img.webView()).lastLoadDataWithBaseURL?.data?.contains("${backend.host}/img/p.png") == true }

        val mall = web(Intent(app, WebActivity::class.java).putExtra("type", 8).putExtra("title", "产品详情").putExtra("url", "${backend.host}/index.php?g=App&m=Integral&a=detail&id=1"))
        assertEquals(View.VISIBLE, mall.findViewById<View>(R.id.tvRedeemNow).visibility)
        assertEquals(View.GONE, mall.findViewById<View>(R.id.tv_title_finish).visibility)

        LSPUtils.clear("yr_cookie")
        val plain = web(Intent(app, WebActivity::class.java).putExtra("type", 9).putExtra("title", "隐私条款").putExtra("url", "https://app.example/privacyPolicy.html"))
        assertEquals("https://app.example/privacyPolicy.html", shadowOf(plain.webView()).lastLoadedUrl)
        assertFalse(LSPUtils.contain("yr_cookie"))
    }

    // J14: URL interceptions and the ad page's way out
    @Test
    fun thePageSigningInStoresTheSessionAndDeletingTheAccountSignsOut() {
        val backend = startBackend()
        signIn(backend)
        LSPUtils.put("yr_cookie", "PHPSESSID=x")
        val bind = web(Intent(app, WebActivity::class.java).putExtra("type", 1).putExtra("title", "").putExtra("url", "/index.php?g=App&m=Login&a=mobile&state=1"))
        val client = shadowOf(bind.webView()).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(bind.webView(), "https://account.example/login?token=T9&id=77"))
        assertEquals("T9", LSPUtils.get("token"))
        assertEquals("77", LSPUtils.get("user_id"))
        assertTrue(bind.isFinishing)

        val cancel = web(Intent(app, WebActivity::class.java).putExtra("type", 1).putExtra("title", "").putExtra("url", "/x"))
        assertTrue(shadowOf(cancel.webView()).webViewClient.shouldOverrideUrlLoading(cancel.webView(), "https://account.example/finish"))
        assertTrue(cancel.isFinishing)
        assertEquals("T9", LSPUtils.get("token"))

        val delete = web(Intent(app, WebActivity::class.java).putExtra("type", 1).putExtra("title", "").putExtra("url", "/x"))
        assertTrue(shadowOf(delete.webView()).webViewClient.shouldOverrideUrlLoading(delete.webView(), "https://account.example/delete"))
        assertTrue(delete.isFinishing)
        assertFalse(LSPUtils.contain("token"))
        assertEquals("com.sytera.vipthree.ui.LoginActivity", started().component!!.className)

        val ad = web(Intent(app, WebActivity::class.java).putExtra("type", 1).putExtra("title", "广告").putExtra("url", "/x").putExtra("isAd", true))
        ad.findViewById<View>(R.id.tv_title_finish).performClick()
        assertEquals("com.sytera.vipthree.ui.LoginActivity", started().component!!.className)
    }

    // J15
    @Test
    fun searchingArticlesListsMatchesOpensOneAndSaysWhenNothingIsFound() {
        val backend = startBackend()
        val home = tabs(backend).frag("home")
        home.v<View>(R.id.ll_search).performClick()
        val search = follow() as SearchActivity
        val key = search.findViewById<EditText>(R.id.edit_key)
        val list = search.findViewById<RecyclerView>(R.id.recyclerView_vertical)
        val before = ShadowDialog.getLatestDialog()
        key.setText("  ")
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(ShadowDialog.getLatestDialog() == before)
        key.setText("新手入门")
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.iv_clean_txt).visibility)
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("the results") { rowTexts(list, R.id.tv_title).size == 6 }
        list.getChildAt(1).performClick()
        started().let {
            assertEquals("102", it.getStringExtra("a_id"))
            assertEquals("新手入门第2课", it.getStringExtra("title"))
            assertFalse(it.getBooleanExtra("is_k", true))
        }

        key.setText("没有这篇")
        rowsChangeOnMainThread(backend, (list.adapter as SearchResultAdp).mList) { key.onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        waitFor("the empty result") { visibleTexts(list) == listOf("没有搜索到内容") }
        search.findViewById<View>(R.id.iv_clean_txt).performClick()
        assertEquals("", key.text.toString())
        assertEquals(View.GONE, search.findViewById<View>(R.id.iv_clean_txt).visibility)
    }

    // J16
    @Test
    fun thePhoneIconAsksThenCallsTheHotline() {
        val backend = startBackend()
        val home = tabs(backend).frag("home")
        grant(Manifest.permission.CALL_PHONE)
        home.v<View>(R.id.iv_phone).performClick()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("4001234567", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        val call = started()
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:4001234567", call.dataString)
    }

    // J17
    @Test
    fun theShortcutTilesOpenUpgradeGuideArticlesProductsAndRedeem() {
        val backend = startBackend()
        val tab = tabs(backend)
        val home = tab.frag("home")
        home.v<View>(R.id.ll_grid_1).performClick()
        started().let {
            assertEquals("代理升级说明", it.getStringExtra("title"))
            assertEquals("/index.php?g=App&m=Index&a=contentshow&id=1490", it.getStringExtra("url"))
        }
        mapOf(R.id.ll_grid_2 to "381", R.id.ll_grid_3 to "382", R.id.ll_grid_4 to "493", R.id.ll_grid_6 to "388").forEach { (id, a) ->
            home.v<View>(id).performClick()
            started().let { assertEquals(a, it.getStringExtra("a_id")); assertFalse(it.getBooleanExtra("is_k", true)) }
        }
        home.v<View>(R.id.ll_grid_7).performClick()
        assertEquals("com.sytera.vipthree.ui.RedeemActivity", started().component!!.className)
        home.v<View>(R.id.ll_grid_8).performClick()
        val service = follow() as WebActivity
        waitFor("the customer-service article") { service.findViewById<TextView>(R.id.tv_title_text).text.toString() == "联系客服" }
        home.v<View>(R.id.ll_grid_5).performClick()
        assertTrue(tab.findViewById<RadioButton>(R.id.radio_product).isChecked)
        assertTrue(tab.frag("pro").isVisible)
        assertFalse(home.isVisible)
    }

    @Test
    fun inTheSecondPromotionModelTheUpgradeTileOpensTheModelPage() {
        val backend = startBackend()
        tabs(backend, "13800000002").frag("home").v<View>(R.id.ll_grid_1).performClick()
        started().let {
            assertEquals("com.sytera.vipthree.ui.haotuike.V2PromotionModelActivity", it.component!!.className)
            assertTrue(it.getBooleanExtra("flag", false))
        }
    }

    // J18
    @Test
    fun theAnnouncementPopsUpOnEntryOpensItsPageAndCanBeSilenced() {
        val backend = startBackend()
        val tab = tabs(backend)
        waitFor("the announcement") { notice() != null }
        var dialog = notice()!!
        dialog.findViewById<View>(R.id.iv_notice).performClick()
        started().let {
            assertEquals("平台公告", it.getStringExtra("title"))
            assertEquals("/index.php?g=App&m=Index&a=contentshow&id=201", it.getStringExtra("url"))
        }
        assertFalse(dialog.isShowing)

        Robolectric.buildActivity(TabActivity::class.java).setup()
        waitFor("the announcement again") { notice() != null }
        dialog = notice()!!
        dialog.findViewById<CheckBox>(R.id.cbox_never).isChecked = true
        dialog.findViewById<View>(R.id.iv_close).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("1", LSPUtils.get("home_notice_version"))

        Robolectric.buildActivity(TabActivity::class.java).setup()
        settle()
        assertEquals(null, notice())
        tab.finish()
    }

    // J19
    @Test
    fun theRegisterPosterShowsNameAndCodeLetsTheBackgroundBeChangedAndIsSaved() {
        val backend = startBackend()
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val tab = tabs(backend)
        tab.findViewById<RadioButton>(R.id.radio_share).performClick()
        tab.frag("share").v<View>(R.id.rl_share_img).performClick()
        val poster = follow() as SavePhotoActivity
        waitFor("the poster") { poster.findViewById<TextView>(R.id.tv_user).text.toString() == "张三" }
        assertEquals("张三", poster.findViewById<TextView>(R.id.tv_save_user).text.toString())
        assertEquals(750, poster.findViewById<View>(R.id.rl_savecontent).layoutParams.width)
        assertEquals(200, poster.findViewById<View>(R.id.iv_save_qrcode).layoutParams.width)
        val picker = poster.findViewById<RecyclerView>(R.id.recyclerview_list)
        assertEquals(2, picker.adapter!!.itemCount)
        waitFor("the picker") { picker.childCount == 2 }
        picker.getChildAt(1).performClick()
        assertEquals(1, (picker.adapter as com.sytera.vipthree.adapter.SavePhotoAdp).checkPos)

        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        poster.findViewById<View>(R.id.tv_title_finish).performClick()
        waitFor("the saved poster") { ShadowToast.getTextOfLatestToast() == "图片已保存到相册" }
        assertTrue(dir.listFiles()!!.any { it.name.startsWith("TK_") && it.length() > 0 })
    }

    // J19: a product without a poster
    @Test
    fun aProductWithoutPosterShowsNone() {
        val backend = startBackend()
        signIn(backend)
        val none = Robolectric.buildActivity(SavePhotoActivity::class.java, Intent(app, SavePhotoActivity::class.java).putExtra("id", "12")).setup().get()
        settle()
        assertEquals("", none.findViewById<TextView>(R.id.tv_user).text.toString())
    }

    // J20
    @Test
    fun friendCircleListsMaterialPagesOnCopiesTheTextAndDownloadsTheImages() {
        val backend = startBackend()
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val tab = tabs(backend)
        tab.findViewById<RadioButton>(R.id.radio_share).performClick()
        tab.frag("share").v<View>(R.id.rl_friends).performClick()
        val circle = follow() as FriendCircleActivity
        val list = circle.findViewById<RecyclerView>(R.id.swipe_target)
        waitFor("the material") { list.adapter!!.itemCount == 5 }
        assertEquals("下载:18", rowTexts(list, R.id.tv_downnum)[0])
        assertEquals("6月", rowTexts(list, R.id.tv_month)[0])
        pullUp(circle.findViewById(R.id.swipeToLoadLayout))
        waitFor("the next page") { list.adapter!!.itemCount == 6 }

        list.scrollToPosition(1)
        waitFor("row 2") { list.findViewHolderForAdapterPosition(1) != null }
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        row.findViewById<View>(R.id.tv_copy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("今日推广文案5", clip.getItemAt(0).text.toString())
        row.findViewById<View>(R.id.tv_download).performClick()
        waitFor("the saved images") { ShadowToast.getTextOfLatestToast() == "图片已保存到相册" }
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        assertTrue(File(dir, "circle5_1.png").length() > 0 && File(dir, "circle5_2.png").length() > 0)
        list.scrollToPosition(0)
        waitFor("row 1") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_download).performClick()
        assertEquals("无图片可保存", ShadowToast.getTextOfLatestToast())

        val layout = circle.findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout)
        rowsChangeOnMainThread(backend, circle.mList) { layout.autoRefresh() }
        val port = backend.port()
        backend.stop()
        pullUp(layout)
        settle(500)
        val again = StubBackend.start(port)
        pullUp(layout)
        waitFor("page 2 after a failed load") { list.adapter!!.itemCount == 6 }
        again.stop()
    }

    // J21
    @Test
    fun theInviteLinkGoesFromTheShareBoardToWeChatMomentsOrQq() {
        val backend = startBackend()
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val tab = tabs(backend)
        tab.findViewById<RadioButton>(R.id.radio_share).performClick()
        val share = tab.frag("share")
        var board = openBoard(share)
        board.findViewById<View>(R.id.ll_wx).performClick()
        assertFalse(board.isShowing)
        assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast())

        // The installed app as the SDK checks it: its package and its signing certificate (which the SDK holds).
        val cert = Regex("308202eb[0-9a-f]+").find(String(com.tencent.mm.opensdk.openapi.WXAPIFactory::class.java
            .getResourceAsStream("WXApiImplComm.class")!!.readBytes(), Charsets.ISO_8859_1))!!.value
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.tencent.mm"; @Suppress("DEPRECATION") signatures = arrayOf(android.content.pm.Signature(cert))
        })
        openBoard(share).findViewById<View>(R.id.ll_pyq).performClick()
        val wx = started()
        assertEquals("com.tencent.mm", wx.component!!.packageName)
        assertEquals("${backend.host}/index.php?g=App&m=Member&a=register&l_id=1001", wx.getStringExtra("_wxwebpageobject_webpageUrl"))
        assertEquals(1, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))
        assertTrue(wx.getByteArrayExtra("_wxobject_thumbdata")!!.isNotEmpty())

        board = openBoard(share)
        board.findViewById<View>(R.id.ll_qq).performClick()
        assertFalse(board.isShowing)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
