/*
 * End-to-end Robolectric tests for the product tab, product search, client list, heroes ranking,
 * agent guides, messages tab and push broadcasts, all run against a StubBackend. Each test starts
 * a backend and, mostly, signs in. It opens screens through Robolectric controllers and drives
 * them with clicks or synthetic touch events. It waits on the main looper until the expected text
 * shows, then checks views, started intents, the clipboard, toasts and backend records, and stops
 * the backend. The helpers share the `screen` controller, so a test can destroy the main tabs it
 * opened, and they read the shadow application's queue of started activities in order.
 */
package com.sytera.vipthree

import android.app.ActivityManager
import android.app.DatePickerDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.StubBackend
import cn.jpush.android.api.JPushInterface
import com.google.android.material.tabs.TabLayout
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.model.MydtProData
import com.sytera.vipthree.ui.TabActivity
import com.sytera.vipthree.ui.WebActivity
import com.sytera.vipthree.ui.YjProductSearchActivity
import com.sytera.vipthree.widget.RefreshAndLoadView
import com.sytera.vipthree.widget.tablayout.CommonTabLayout
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

/**
 * Robolectric runs the app's real activities and views on the JVM, with the main looper under the
 * test's control.
 */
@RunWith(RobolectricTestRunner::class)
class ProMessageJobsTest {
    /**
     * A getter rather than a stored value, so the application is read fresh on each use within a
     * test.
     */
    private val ctx: Context get() = RuntimeEnvironment.getApplication()
    /**
     * The shadow application records started activities and popup windows; `nextStartedActivity`
     * removes the intent it returns, so each check consumes one start.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * Runs every task already due on the main looper without moving its clock forward; `pause` is
     * the variant that advances time so delayed posts fire.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the app's clock run on, as time passes while a user looks at the screen. */
    private fun pause(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Joins the visible texts with "|" and drops line breaks, so a whole row compares as one
     * string such as "4|A|300".
     */
    private fun texts(v: View) = visibleTexts(v).joinToString("|").replace("\n", "")

    /**
     * The result type comes from the call site; a wrong type fails with a ClassCastException where
     * the view is used.
     */
    private fun <T : View> View.find(id: Int): T = findViewById(id)
    private fun <T : View> android.app.Activity.find(id: Int): T = findViewById(id)
    private fun text(v: View, id: Int) = v.find<TextView>(id).text.toString()
    private fun text(a: android.app.Activity, id: Int) = a.find<TextView>(id).text.toString()
    /**
     * Null until something is put on the clipboard, which the link tests wait for.
     */
    private fun clip() = (ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text

    /** The main tabs last opened, to leave them as a user does. */
    private lateinit var screen: ActivityController<TabActivity>

    /** Signs in and opens the main tabs. */
    private fun tabs(backend: StubBackend, phone: String = "13800000001"): TabActivity {
        // Sign-in happens first, so the tabs open for that account.
        signIn(backend, phone)
        // `setup()` takes the activity through create, start, resume and visible; keeping the
        // controller lets a test destroy this screen later.
        return Robolectric.buildActivity(TabActivity::class.java).setup().also { screen = it }.get()
    }

    /** Signs in, opens the product tab and waits, looking at its products, as a user does before going on. */
    private fun productTab(backend: StubBackend, phone: String = "13800000001") = tabs(backend, phone).also { tab ->
        tab.find<RadioButton>(R.id.radio_product).performClick()
        // The tab counts as loaded only once the "pro" fragment's list shows a product text; the
        // `pause` after it lets delayed posts run before the test goes on.
        waitFor("the products") { tabView(tab, "pro")?.findViewById<RecyclerView>(R.id.recyclerView)?.let { texts(it).contains("示例") } == true }
        pause()
    }

    /**
     * Null until a fragment with this tag has been added and has a view; `messages` and
     * `productTab` wait on that null.
     */
    private fun tabView(tab: TabActivity, tag: String) = tab.supportFragmentManager.findFragmentByTag(tag)?.view

    /** Opens page i of the product tab (佣金产品, 客户列表, 英雄榜, 代理必读) and returns its view. */
    private fun proPage(tab: TabActivity, i: Int): View {
        // Taps the i-th direct child of the product tab's own tab strip.
        tabView(tab, "pro")!!.find<CommonTabLayout>(R.id.tablayout).getChildAt(i).performClick()
        // A lambda, so the fragment list is read again on each check, because the pager adds and
        // drops page fragments.
        val pages = { tab.supportFragmentManager.findFragmentByTag("pro")!!.childFragmentManager.fragments }
        // Pages are found by the tag "f" followed by the index; the page must also be resumed and
        // shown, not merely created.
        waitFor("page $i") { pages().any { it.tag == "f$i" && it.isResumed && it.view?.isShown == true } }
        return pages().first { it.tag == "f$i" }.requireView()
    }

    /** Opens a screen from a screen, as the app does. */
    private fun open(start: (Context) -> Unit): android.app.Activity {
        // A bare Activity serves as the starting context, so the start method's intent lands in
        // the shadow application's queue, from which `follow` takes the opened screen.
        start(Robolectric.buildActivity(android.app.Activity::class.java).setup().get())
        return follow()
    }

    /** Opens the messages tab, on its personal messages if asked, and returns its list. */
    private fun messages(tab: TabActivity, personal: Boolean = false): RecyclerView {
        tab.find<RadioButton>(R.id.radio_msg).performClick()
        waitFor("the messages tab") { tabView(tab, "message") != null }
        val page = tabView(tab, "message")!!
        // Child 1 of the radio group is the second button, which shows the personal messages.
        if (personal) page.find<RadioGroup>(R.id.rg_message).getChildAt(1).performClick()
        return page.find(R.id.swipe_target)
    }

    /**
     * Sends down at the start point, moves at 25% and then 100% of the offset, and up at the end.
     * For example, dx = -300 moves x back by 75 and then by 300. All events carry time 0, and y
     * stays at the view's vertical middle.
     */
    private fun drag(v: View, dx: Float, dy: Float, x: Float = v.width / 2f) {
        val y = v.height / 2f
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 0.25f, MotionEvent.ACTION_MOVE to 1f, MotionEvent.ACTION_UP to 1f)
            .forEach { (a, f) -> MotionEvent.obtain(0, 0, a, x + dx * f, y + dy * f, 0).also { v.dispatchTouchEvent(it) }.recycle() }
    }

    /** Taps segment i of the n segments of a segmented control. */
    private fun tapSegment(seg: View, i: Int, n: Int) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        // Aims at the centre of segment i: a width of 400 with i = 1 and n = 4 gives x = 400 × 1.5
        // / 4 = 150.
        MotionEvent.obtain(0, 0, it, seg.width * (i + 0.5f) / n, seg.height / 2f, 0).also { e -> seg.dispatchTouchEvent(e) }.recycle()
    }

    /** A finger's tap (down, then up) on the middle of a view. */
    private fun tap(v: View) = drag(v, 0f, 0f)

    /**
     * Searches only the attached children, so the row must be laid out; `first` throws
     * NoSuchElementException when no row matches, which is why some tests scroll before calling
     * it.
     */
    private fun rowWith(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }

    /**
     * Keeps only texts that carry the name prefix and strips the prefix, in the order
     * `visibleTexts` returns them.
     */
    private fun names(v: View) = visibleTexts(v).filter { it.startsWith("姓名：") }.map { it.removePrefix("姓名：") }

    /**
     * Prefers content loaded with a base URL, then plain loaded data, and falls back to "" so
     * `contains` stays false until a page is loaded.
     */
    private fun loaded(web: WebView) = shadowOf(web).run { lastLoadDataWithBaseURL?.data ?: lastLoadData?.data ?: "" }

    /** The system's view of this app's process: in the foreground or not. */
    private fun appIs(importance: Int) = shadowOf(ctx.getSystemService(ActivityManager::class.java))
        .setProcesses(listOf(ActivityManager.RunningAppProcessInfo().also { it.processName = ctx.packageName; it.importance = importance }))

    /** Delivers a broadcast as the push service does to this app. */
    private fun push(action: String, extra: String, value: String) =
        ctx.sendBroadcast(Intent(action).addCategory(ctx.packageName).setPackage(ctx.packageName).putExtra(extra, value))

    /**
     * Covers the loan and credit-card categories, paging to the end of the list, the three ways
     * out of the page, and rebuilding after the pager drops the page.
     */
    @Test
    fun productsTabShowsBannerCategoriesAndAPagedGridThatOpensAProduct() {
        val backend = startBackend()
        val tab = productTab(backend)
        val page = proPage(tab, 0)
        val grid = page.find<RecyclerView>(R.id.recyclerView)
        // The first page holds five loans; the sixth arrives only after a pull-up.
        waitFor("the loan products") { texts(grid).contains("示例贷5号") }
        val cats = page.find<TabLayout>(R.id.tabLayout)
        // Tab labels contain a line break, which is stripped before comparing.
        assertEquals(listOf("贷款（6款）", "信用卡（2款）"), (0 until cats.tabCount).map { cats.getTabAt(it)!!.text.toString().replace("\n", "") })
        // Counts the adapter's items rather than visible rows, so items laid out off screen are
        // included.
        assertEquals(3, page.find<RecyclerView>(R.id.recyclerView_horizontal).adapter!!.itemCount)
        assertEquals((1..5).map { "示例贷${it}号" }, visibleTexts(grid).filter { it.startsWith("示例") })

        // The first pull-up loads page two with the sixth loan; the second gets no more items and
        // shows the end-of-list footer.
        pullUp(page.find(R.id.swipeToLoadLayout))
        waitFor("the second page") { texts(grid).contains("示例贷6号") }
        pullUp(page.find(R.id.swipeToLoadLayout))
        waitFor("the end of the list") { texts(grid).contains("没有更多了") }

        (cats.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        waitFor("the credit cards") { texts(grid).contains("示例信用卡2") }
        assertEquals(listOf("示例信用卡1", "示例信用卡2"), visibleTexts(grid).filter { it.startsWith("示例") })
        // Child 1 is the second credit card; its intent must name WebActivity, carry type 3 and
        // hold the product with id 22.
        grid.getChildAt(1).performClick()
        app.nextStartedActivity.let { assertEquals("WebActivity|3|22", "${it.component!!.shortClassName.substringAfterLast('.')}|${it.getIntExtra("type", 0)}|${it.getParcelableExtra<MydtProData>("data")!!.id}") }
        ((page.find<Banner>(R.id.banner).getChildAt(0) as ViewPager).getChildAt(0)).performClick()
        // A banner tap opens the page with a title and a site-relative URL, which the one-click
        // agency test loads.
        app.nextStartedActivity.let { assertEquals("一键代理|/index.php?g=App&m=Index&a=contentshow&id=1818", "${it.getStringExtra("title")}|${it.getStringExtra("url")}") }
        page.find<View>(R.id.btn_search).performClick()
        assertEquals(YjProductSearchActivity::class.java.name, app.nextStartedActivity.component!!.className)

        // Coming back from another page, which the pager drops meanwhile, shows the categories again.
        proPage(tab, 3)
        // Time passes on page 3, so the pager can drop page 0 before it is opened again.
        pause()
        val again = proPage(tab, 0)
        waitFor("the products again") { texts(again.find(R.id.recyclerView)).contains("示例贷1号") }
        // Still two category tabs after the page's view is rebuilt, so the tabs are not added
        // twice.
        assertEquals(2, again.find<TabLayout>(R.id.tabLayout).tabCount)
        // The horizontal rows are checked while a refresh is started on the rebuilt page.
        rowsChangeOnMainThread(backend, rowsOf(again.find(R.id.recyclerView_horizontal))) { again.find<RefreshAndLoadView>(R.id.swipeToLoadLayout).autoRefresh() }
        backend.stop()
    }

    @Test
    fun promotingAProductCopiesItsShortLinkAndMakesItsPoster() {
        val backend = startBackend()
        signIn(backend)
        // The product comes straight from the client call, not from a list in the UI.
        val product = getMydtPro(1, "1")!!.content!!.first()
        val web = open { WebActivity.start3(it, product, product.name) }
        waitFor("the product page") { loaded(web.find(R.id.webview)).contains("额度高，放款快。") }
        assertEquals("示例贷1号", text(web, R.id.tv_title_text))

        // The spread button shows the share panel, whose two entries are used next.
        web.find<View>(R.id.iv_nowspread).performClick()
        assertTrue(web.find<View>(R.id.pop_layout).isShown)
        web.find<View>(R.id.ll_copylink).performClick()
        waitFor("the short link") { clip() != null }
        // A product link adds `loan_id` after the account's `l_id`; the general link in the next
        // test has only `l_id`.
        assertEquals("${backend.host}/index.php?g=App&m=Member&a=register&l_id=1001&loan_id=11", clip())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        web.find<View>(R.id.ll_buildimg).performClick()
        val poster = follow()
        waitFor("the product poster") { text(poster, R.id.tv_user) == "张三" }
        // A product poster hides the list that the total poster lacks.
        assertEquals(View.GONE, poster.find<View>(R.id.recyclerview_list).visibility)
        backend.stop()
    }

    @Test
    fun oneClickAgencyPageCopiesTheGeneralLinkAndMakesTheTotalPoster() {
        val backend = startBackend()
        signIn(backend)
        val web = open { WebActivity.start7(it, "一键代理", "/index.php?g=App&m=Index&a=contentshow&id=1818") }
        val view = web.find<WebView>(R.id.webview)
        waitFor("the page") { shadowOf(view).lastLoadedUrl != null }
        // A relative URL is loaded with the backend's host in front of it.
        assertEquals("${backend.host}/index.php?g=App&m=Index&a=contentshow&id=1818", shadowOf(view).lastLoadedUrl)
        web.find<View>(R.id.iv_nowspread).performClick()
        web.find<View>(R.id.ll_copylink).performClick()
        waitFor("the short link") { clip() != null }
        assertEquals("${backend.host}/index.php?g=App&m=Member&a=register&l_id=1001", clip())

        web.find<View>(R.id.ll_buildimg).performClick()
        val poster = follow()
        assertEquals("", poster.intent.getStringExtra("id"))
        waitFor("the total poster") { text(poster, R.id.tv_user) == "张三" }
        // The total poster is given no adapter at all, whereas the product poster only hides its
        // list.
        assertNull(poster.find<RecyclerView>(R.id.recyclerview_list).adapter)
        backend.stop()
    }

    @Test
    fun searchingProductsShowsHotKeywordsThenMatchesInPages() {
        val backend = startBackend()
        signIn(backend)
        val search = Robolectric.buildActivity(YjProductSearchActivity::class.java).setup().get()
        val chips = search.find<ViewGroup>(R.id.fl_label_flowlayout)
        // Waits until exactly three keyword chips are present.
        waitFor("the hot keywords") { chips.childCount == 3 }
        assertEquals("额度高|免年费|示例贷", texts(chips))

        val key = search.find<EditText>(R.id.edit_key)
        key.setText("示例贷")
        // Sends the keyboard's search action, as pressing search on the IME does.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val grid = search.find<RecyclerView>(R.id.swipe_target)
        waitFor("the matches") { texts(grid).contains("示例贷1号") }
        // The hot-keyword area is hidden once results are shown.
        assertEquals(View.GONE, search.find<View>(R.id.rl_hotkey).visibility)
        pullUp(search.findViewById(R.id.swipeToLoadLayout))
        waitFor("the next page") { texts(grid).contains("示例贷6号") }
        // The second page is appended to the first, giving six items.
        assertEquals(6, grid.adapter!!.itemCount)
        rowWith(grid, "示例贷6号").performClick()
        assertEquals("16", app.nextStartedActivity.getParcelableExtra<MydtProData>("data")!!.id)
        // The rows are checked while a search is run again from the keyboard action.
        rowsChangeOnMainThread(backend, rowsOf(search, "mList")) { key.onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        backend.stop()
    }

    @Test
    fun tappingAHotKeywordSearchesItAndNoMatchToastsTheServersNotice() {
        val backend = startBackend()
        signIn(backend)
        val search = Robolectric.buildActivity(YjProductSearchActivity::class.java).setup().get()
        val chips = search.find<ViewGroup>(R.id.fl_label_flowlayout)
        waitFor("the hot keywords") { chips.childCount == 3 }
        // A chip tap fills the search box with its keyword and runs the search, as the next
        // assertion on the box shows.
        chips.getChildAt(1).performClick()
        val grid = search.find<RecyclerView>(R.id.swipe_target)
        waitFor("the matches") { texts(grid).contains("示例信用卡2") }
        assertEquals("免年费", search.find<EditText>(R.id.edit_key).text.toString())
        assertEquals(listOf("示例信用卡1", "示例信用卡2"), visibleTexts(grid).filter { it.startsWith("示例") })

        val key = search.find<EditText>(R.id.edit_key)
        key.setText("不存在的产品")
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("the notice") { ShadowToast.getTextOfLatestToast() == "没有找到相关产品" }
        // A search with no match leaves the grid empty and shows the server's notice as a toast.
        assertEquals(0, grid.adapter!!.itemCount)
        backend.stop()
    }

    /**
     * A tall screen lets every row be laid out, since `rowWith` and `names` see only attached
     * children.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    fun clientListShowsThisMonthsApplicationsWithTotalsAndMaskedPhones() {
        val backend = startBackend()
        val page = proPage(productTab(backend), 1)
        val list = page.find<RecyclerView>(R.id.swipe_target)
        waitFor("the applications") { texts(list).contains("赵小六") }
        val now = Calendar.getInstance()
        // MONTH is zero-based and is printed here without padding, so June shows as "-6", while
        // the row time below uses `%tm`, which pads to "06".
        assertEquals("本月数据：${now.get(Calendar.YEAR)}-${now.get(Calendar.MONTH) + 1}", text(page, R.id.tv_times))
        assertEquals("200.00元", text(page, R.id.tv_money))
        assertEquals("直推申请人数：6人   团队申请人数：8人", text(page, R.id.tv_number))
        assertEquals(listOf("赵小六", "王小五", "李小四", "张三丰", "陈二"), names(list))
        val row = rowWith(list, "赵小六")
        // The phone keeps its first three and last four digits with four stars between; the eye
        // icon then reveals the full number.
        assertEquals("示例贷4号|姓名：赵小六|电话：139****0006|放款：120.00|时间：${String.format("%tY-%<tm", now)}-06 10:00:00|申请/审核中|+6000.00|直推贷款佣金", texts(row))
        row.find<View>(R.id.item_open_eyes_iv).performClick()
        waitFor("the full phone") { texts(list).contains("电话：13900000006") }

        // "See more" expands the totals block.
        page.find<View>(R.id.tv_seemore).performClick()
        assertEquals(View.VISIBLE, page.find<View>(R.id.rl_content).visibility)
        rowsChangeOnMainThread(backend, rowsOf(list)) { page.find<RefreshAndLoadView>(R.id.swipeToLoadLayout).autoRefresh() }
        backend.stop()
    }

    @Test
    @Config(qualifiers = "h1600dp")
    fun clientListFiltersBySettlementProductKeywordAndDayRange() {
        val backend = startBackend()
        val page = proPage(productTab(backend), 1)
        val list = page.find<RecyclerView>(R.id.swipe_target)
        waitFor("the applications") { texts(list).contains("赵小六") }

        page.find<View>(R.id.tv_settlement).performClick()
        // Each filter opens in a popup window, which the shadow application reports as the latest
        // one.
        var pop = app.latestPopupWindow.contentView
        pop.find<RadioButton>(R.id.rb_settlement_success).performClick()
        pop.find<View>(R.id.tv_settlement_ok).performClick()
        // The settled filter keeps three names, one of them not among the first five shown.
        waitFor("the settled ones") { names(list) == listOf("王小五", "李小四", "刘一") }
        page.find<View>(R.id.tv_settlement).performClick()
        app.latestPopupWindow.contentView.find<View>(R.id.tv_settlement_resets).performClick()
        waitFor("all again") { names(list).size == 5 }

        page.find<View>(R.id.tv_pro).performClick()
        // Waits for a popup that has the type group and is showing, since the latest popup may
        // still be the settlement one.
        waitFor("the product filter") { app.latestPopupWindow?.contentView?.findViewById<View>(R.id.rg_type) != null && app.latestPopupWindow.isShowing }
        pop = app.latestPopupWindow.contentView
        pop.find<RadioButton>(R.id.rb_loan).performClick()
        pop.find<RadioButton>(R.id.rb_state_up).performClick()
        val products = pop.find<RecyclerView>(R.id.recyclver)
        // Loans plus online state leave three products; child 1 is the middle one.
        waitFor("the online loans") { texts(products) == "示例贷1号|示例贷3号|示例贷5号" }
        products.getChildAt(1).performClick()
        pop.find<View>(R.id.tv_ok).performClick()
        waitFor("the product's applications") { names(list) == listOf("张三丰") }
        // unchecking the only chosen product and confirming drops the product filter
        page.find<View>(R.id.tv_pro).performClick()
        // Reuses the `products` view found earlier, so this relies on the product popup being kept
        // between opens.
        waitFor("the online loans again") { app.latestPopupWindow.isShowing && texts(products) == "示例贷1号|示例贷3号|示例贷5号" }
        // A second click on the same product unchecks it.
        products.getChildAt(1).performClick()
        pop.find<View>(R.id.tv_ok).performClick()
        waitFor("all again") { names(list).size == 5 }
        page.find<View>(R.id.tv_pro).performClick()
        app.latestPopupWindow.contentView.find<View>(R.id.tv_reset).performClick()
        waitFor("all again") { names(list).size == 5 }

        // The keyword box matches a full phone number.
        page.find<EditText>(R.id.edit_keywords).setText("13900000002")
        page.find<View>(R.id.iv_search).performClick()
        waitFor("the searched one") { names(list) == listOf("陈二") }
        page.find<EditText>(R.id.edit_keywords).setText("")

        // Year and zero-padded month of today, as the range label prints them.
        val month = String.format("%tY-%<tm", Calendar.getInstance())
        page.find<View>(R.id.iv_calander).performClick()
        pop = app.latestPopupWindow.contentView
        // Sets day 2 as the start and day 4 as the end, both in the current month.
        for ((id, day) in listOf(R.id.tv_begin to 2, R.id.tv_end to 4)) {
            pop.find<View>(id).performClick()
            // Each date field opens a DatePickerDialog; `idle` lets its listener run before the
            // next field is opened.
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            val now = Calendar.getInstance()
            picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), day)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        pop.find<View>(R.id.tv_ok).performClick()
        waitFor("the range") { names(list) == listOf("李小四", "张三丰", "陈二") }
        // Once a range is set, the header shows it instead of the month.
        assertEquals("$month-02 至 $month-04", text(page, R.id.tv_times))

        // once this main screen is gone, a new one opens a product filter of its own
        screen.pause().stop().destroy()
        val again = proPage(productTab(backend), 1)
        again.find<View>(R.id.tv_pro).performClick()
        waitFor("the new product filter") { app.latestPopupWindow.isShowing }
        // `screen` now holds the new tabs, so the popup must be built on the live activity, not
        // the destroyed one.
        assertSame(screen.get(), app.latestPopupWindow.contentView.context)
        backend.stop()
    }

    @Test
    @Config(qualifiers = "h1600dp")
    fun teamModeClientListSwitchesBetweenPersonalAndTeamResults() {
        val backend = startBackend()
        // One customer is given a three-digit mobile, which the masking turns into the prefix
        // followed by stars with nothing after them.
        backend.find("customers", "name", "王二")!!.addProperty("mobile", "139")
        // A second account, whose team and referrer fields differ from the first.
        val page = proPage(productTab(backend, "13800000002"), 1)
        val list = page.find<RecyclerView>(R.id.swipe_target)
        waitFor("my applications") { names(list).size == 5 }
        assertEquals(listOf("王二", "郑一", "吴十", "周九", "孙八"), names(list))
        assertEquals("直推申请人数：6人   团队申请人数：1人", text(page, R.id.tv_number))
        assertTrue(texts(rowWith(list, "郑一")).contains("推荐人ID：1002|姓名：郑一|电话：139****0011"))
        assertTrue(texts(rowWith(list, "王二")).contains("|电话：139****|"))

        pullUp(page.find(R.id.swipeToLoadLayout))
        // A pull-up brings the personal list to six rows.
        waitFor("my next page") { rowsOf(list).size == 6 }
        // the team tab starts from its own first page
        rowsChangeOnMainThread(backend, rowsOf(list)) { tapSegment(page.find(R.id.tabLayout), 1, 2) }
        waitFor("the team's applications") { names(list) == listOf("陈四") }
        assertTrue(texts(rowWith(list, "陈四")).contains("推荐人ID：1009|姓名：陈四|电话：139****0014"))
        // Team rows hide the eye icon, so their phones stay masked.
        assertEquals(View.GONE, rowWith(list, "陈四").find<View>(R.id.iv_open_eyes).visibility)
        backend.stop()
    }

    @Test
    fun heroesShowMyBlockPodiumAndRowsForEachRanking() {
        val backend = startBackend()
        val page = proPage(productTab(backend), 2)
        // First place fills the podium slot, the account's own name and bonus fill the top block,
        // and places from fourth on become rows.
        waitFor("the ranking") { text(page, R.id.tv_name_1) == "张三" }
        assertEquals("张三|880", "${text(page, R.id.tv_name)}|${text(page, R.id.tv_bonus)}")
        assertEquals("王五|660|赵六|520", listOf(R.id.tv_name_2, R.id.tv_price_2, R.id.tv_name_3, R.id.tv_price_3).joinToString("|") { page.find<TextView>(it).text })
        assertEquals("4|李四|300", texts(page.find(R.id.ll_content)))
        assertTrue(texts(page.find(R.id.marquee_view)).contains("恭喜用户138****0001获得佣金50元"))

        // Segment 1 of 4 selects another ranking.
        tapSegment(page.find(R.id.tablayout), 1, 4)
        waitFor("the referral ranking") { text(page, R.id.tv_name_1) == "王五" }
        assertEquals("8", text(page, R.id.tv_price_1))
        assertEquals("0", text(page, R.id.tv_bonus))
        assertEquals(0, page.find<ViewGroup>(R.id.ll_content).childCount)
        // With a single entry, places two and three are blanked and no rows are added.
        assertEquals("|||", listOf(R.id.tv_name_2, R.id.tv_price_2, R.id.tv_name_3, R.id.tv_price_3).joinToString("|") { page.find<TextView>(it).text })

        // a pull-down refreshes the ranking, whose reply ends the refresh from a background thread
        val content = page.find<View>(R.id.tablayout).parent.parent as View
        // A 600-pixel drag down starts a refresh and shifts the content.
        drag(page.find(R.id.swipeToLoadLayout), 0f, 600f)
        assertTrue(content.translationY > 0)
        // Each check advances the clock by 100 ms, so the ended refresh can animate the content
        // back to zero.
        waitFor("the content back up") { pause(100); content.translationY == 0f }

        page.find<View>(R.id.iv_nowshare).performClick()
        // Sharing opens SavePhotoActivity with no `id` extra.
        app.nextStartedActivity.let { assertEquals("SavePhotoActivity|null", "${it.component!!.shortClassName.substringAfterLast('.')}|${it.getStringExtra("id")}") }

        // a ranking that arrives after the screen is left fills no view
        synchronized(backend) { tapSegment(page.find(R.id.tablayout), 2, 4); idle() }
        posted()
        screen.pause().stop().destroy()
        // Any reply that lands after the destroy runs here, and the test passes if nothing fails.
        idle()
        backend.stop()
    }

    @Test
    fun agentMustReadShowsCardsQuestionsAndHtmlByTabType() {
        val backend = startBackend()
        val page = proPage(productTab(backend), 3)
        val list = page.find<RecyclerView>(R.id.swipe_target)
        // Cards show a title and a day; the first opens its detail page.
        waitFor("the cards") { texts(list).contains("推广素材1|2024-06-01") }
        rowWith(list, "推广素材1").performClick()
        val detail = follow()
        waitFor("the card's page") { loaded(detail.findViewById(R.id.webview)).contains("推广素材1的内容。") }
        assertEquals("推广素材1", text(detail, R.id.tv_title_text))
        pullUp(page.find(R.id.swipeToLoadLayout))
        // The second page brings the adapter to six cards.
        waitFor("the next page") { list.adapter!!.itemCount == 6 }
        // Scrolls so the sixth card is attached before its text is read.
        list.scrollToPosition(5).also { idle() }
        assertTrue(texts(list).contains("推广素材6"))

        tapSegment(page.find(R.id.tabLayout), 1, 3)
        waitFor("the questions") { texts(list) == "如何提现？|如何升级？" }
        rowWith(list, "如何提现？").find<View>(R.id.iv_arrow).performClick()
        // Tapping the arrow inserts the answer right under its question.
        assertEquals("如何提现？|在我的钱包中申请提现，1-3个工作日到账。|如何升级？", texts(list))

        tapSegment(page.find(R.id.tabLayout), 2, 3)
        val web = page.find<WebView>(R.id.webview)
        waitFor("the notes") { loaded(web).contains("<p>代理须遵守平台推广规则。</p>") }
        assertEquals(View.VISIBLE, web.visibility)
        // The third tab shows its HTML in the web view and hides the list.
        assertEquals(View.GONE, page.find<View>(R.id.swipeToLoadLayout).visibility)
        backend.stop()
    }

    @Test
    fun leavingTheTabsWhileTheyLoadTouchesNoViewThatIsGone() {
        val backend = startBackend()
        signIn(backend)
        synchronized(backend) {
            // The tabs are built, paged and left while the test holds the backend's monitor.
            val tab = Robolectric.buildActivity(TabActivity::class.java).setup().also { screen = it }.get()
            tab.find<RadioButton>(R.id.radio_product).performClick().also { idle() }
            proPage(tab, 3)
            tab.find<RadioButton>(R.id.radio_mine).performClick().also { idle() }
            screen.pause().stop().destroy()
        }
        // Thirty rounds of 50 ms of real time, each followed by idling, let replies made after the
        // destroy reach the main looper.
        repeat(30) { Thread.sleep(50); idle() }
        backend.stop()
    }

    @Test
    fun systemNoticesPageAndOpenTheNoticeArticle() {
        val backend = startBackend()
        val tab = tabs(backend)
        val list = messages(tab)
        // A notice row shows its title, a count that starts at 0, and its time.
        waitFor("the notices") { texts(list).startsWith("系统通知1|0|2024-06-20 09:00:00") }
        // The list's parent is its refresh layout, which takes the pull-up.
        pullUp(list.parent as ViewGroup)
        waitFor("the next page") { list.adapter!!.itemCount == 6 }
        list.scrollToPosition(5).also { idle() }

        // The row is tapped with touch events, not `performClick`.
        tap(rowWith(list, "系统通知6"))
        val article = follow()
        waitFor("the notice") { loaded(article.findViewById(R.id.webview)).contains("<p>系统通知6：正文。</p>") }
        assertEquals("系统通知6", text(article, R.id.tv_title_text))
        // Opening the notice raises the stored `cishu` to 1.
        assertEquals("1", backend.find("articles", "id", "206")!!.get("cishu").asString)

        // a page that arrives after the screen is left still changes the rows on the main thread only
        rowsChangeOnMainThread(backend, rowsOf(list)) { (list.parent as RefreshAndLoadView).autoRefresh(); idle(); screen.pause().stop().destroy() }
        backend.stop()
    }

    @Test
    fun privateMessagesOpenTheirDetailAndSwipeToDeleteAfterConfirming() {
        val backend = startBackend()
        val tab = tabs(backend)
        val list = messages(tab, personal = true)
        // The personal tab lists the newest message first.
        waitFor("my messages") { texts(list).startsWith("您的第6条站内消息|2024-06-16") }
        tap(rowWith(list, "您的第6条"))
        val detail = follow()
        waitFor("the message") { text(detail, R.id.tv_content) == "您的第6条站内消息" }
        assertEquals("私信|2024-06-16", "${text(detail, R.id.tv_title_text)}|${text(detail, R.id.tv_time)}")
        pullUp(list.parent as ViewGroup)
        waitFor("the next page") { list.adapter!!.itemCount == 6 }
        // Scrolls back to the top so the sixth message's row is attached again.
        list.scrollToPosition(0).also { idle() }

        val row = rowWith(list, "您的第6条")
        // A 300-pixel leftward drag from 80% of the row's width slides it open; `pause` lets the
        // slide settle, and a positive scrollX proves it moved.
        drag(row, -300f, 0f, row.width * 0.8f)
        pause()
        assertTrue(row.scrollX > 0)
        // The revealed right-hand button asks for confirmation in an AlertDialog.
        row.find<View>(R.id.right).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("删除后无法找回，确定吗", confirm.findViewById<TextView>(android.R.id.message)!!.text)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the deletion the list is fetched again from page one, so it holds five messages
        // starting with the fifth.
        waitFor("the list, fetched again from its first page") { texts(list).startsWith("您的第5条站内消息") && list.adapter!!.itemCount == 5 }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // The message is removed from the backend's store.
        assertNull(backend.find("messages", "id", "6"))
        backend.stop()
    }

    @Test
    fun deletingAMessageAlreadyGoneShowsTheRefusalAndKeepsTheList() {
        val backend = startBackend()
        val tab = tabs(backend)
        val list = messages(tab, personal = true)
        waitFor("my messages") { texts(list).startsWith("您的第6条站内消息") }
        // The message is removed from the backend first, under its monitor, so the app's delete
        // request meets a message that is already gone.
        synchronized(backend) { backend.col("messages").remove(backend.find("messages", "id", "6")) }
        rowWith(list, "您的第6条").find<View>(R.id.right).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "消息不存在" }
        // After the refusal the list still shows the removed message.
        assertTrue(texts(list).startsWith("您的第6条站内消息"))
        backend.stop()
    }

    @Test
    fun pushRegistrationIsStoredAndSentAndAnOpenedMessageShowsItsDetail() {
        val backend = startBackend()
        tabs(backend)
        // The app reports its process in the foreground, so an opened notification can open its
        // detail at once.
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-1001")
        // The registration id is sent to the signed-in user's record and also stored locally.
        waitFor("the id sent") { backend.find("users", "id", "1001")!!.get("jg_id")?.asString == "reg-1001" }
        assertEquals("reg-1001", LSPUtils.get("REGISTRATION_ID"))

        // Opening a notification whose extra holds `appsms` 3 shows message 3, and no pending
        // `push_id` is kept.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, """{"appsms":"3"}""")
        val detail = follow()
        waitFor("the message") { text(detail, R.id.tv_content) == "您的第3条站内消息" }
        assertFalse(LSPUtils.contain("push_id"))
        backend.stop()
    }

    @Test
    fun pushWhileSignedOutOnlyStoresTheIdAndAnOpenedMessageInTheBackgroundComesForwardFirst() {
        val backend = startBackend()
        // While signed out the id is stored but, even after 300 ms, sent to no user.
        push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-out")
        idle()
        assertEquals("reg-out", LSPUtils.get("REGISTRATION_ID"))
        pause(300)
        assertTrue(backend.col("users").none { it.has("jg_id") })

        tabs(backend)
        // A cached process stands for the app in the background.
        appIs(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, """{"appsms":"2"}""")
        idle()
        // The message id is stored as pending and nothing is started at once; after `pause` the
        // detail opens and the pending id is cleared.
        assertEquals("2", LSPUtils.get("push_id"))
        assertNull(app.peekNextStartedActivity())
        pause()
        val detail = follow()
        waitFor("the message") { text(detail, R.id.tv_content) == "您的第2条站内消息" }
        assertFalse(LSPUtils.contain("push_id"))
        backend.stop()
    }
}
