/*
 * Robolectric tests that walk a signed-in member through the reward hub, promotion-model
 * switching, the points mall, redemption and the points-exchange screens. Each test builds a real
 * activity, taps its views and takes the next screen from follow(). It uses waitFor to poll until
 * asynchronous loads land, then asserts on visible texts and on backend rows. The lateinit backend
 * is assigned by signedIn (directly or through mineTab), so that must run before user(), goodsPage
 * or any backend read. failedPageLoadsAgain can later replace it.
 */
package com.sytera.vipthree

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.StubBackend
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.fragment.BoleAwardFragment
import com.sytera.vipthree.fragment.PointsMallFragment
import com.sytera.vipthree.fragment.RedeemMineFragment
import com.sytera.vipthree.ui.ChangeTuikeModelSuccessfulActivity
import com.sytera.vipthree.ui.LogisticsActivity
import com.sytera.vipthree.ui.OrderListActivity
import com.sytera.vipthree.ui.PointsMallActivity
import com.sytera.vipthree.ui.RewardActivity
import com.sytera.vipthree.ui.ShippingAddressActivity
import com.sytera.vipthree.ui.TabActivity
import com.sytera.vipthree.ui.WebActivity
import com.sytera.vipthree.ui.haotuike.V2ModelChangeActivity
import com.sytera.vipthree.ui.haotuike.V2PromotionModelActivity
import com.sytera.vipthree.widget.RefreshAndLoadView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RewardPointsJobsTest {
    /**
     * Holds the server for the current test only; reading it before signedIn runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var backend: StubBackend

    private fun texts(v: View) = visibleTexts(v)
    private fun texts(a: Activity) = visibleTexts(a.window.decorView)
    /**
     * The !! assumes the dialog already has a window, which getLatestDialog returns once a dialog
     * has been created.
     */
    private fun texts(d: Dialog) = visibleTexts(d.window!!.decorView)
    /**
     * Looks the row up in the "users" collection on every call, so later asserts see server-side
     * changes; the !! turns a missing id into a NullPointerException.
     */
    private fun user(id: String) = backend.find("users", "id", id)!!

    /** A fresh stand-in with this phone's account signed in. */
    private fun signedIn(phone: String = "13800000001") {
        // Each call replaces backend, and helpers read that field lazily, so they all talk to the
        // newest server.
        backend = startBackend()
        signIn(backend, phone)
    }

    /** Signs in and opens the main screen's Mine tab, once it shows the member. */
    private fun mineTab(phone: String = "13800000001"): View {
        signedIn(phone)
        // setup() runs the create, start and resume steps, so the radio buttons are attached and
        // clickable at once.
        val tab = Robolectric.buildActivity(TabActivity::class.java).setup().get()
        tab.findViewById<View>(R.id.radio_mine).performClick()
        // The fragment tagged "mine" is added after the click, so its view must be polled for
        // rather than read straight away.
        waitFor("the Mine tab") { tab.supportFragmentManager.findFragmentByTag("mine")?.view != null }
        val mine = tab.supportFragmentManager.findFragmentByTag("mine")!!.requireView()
        // A text starting with 推荐人 only appears once the member's data has been bound, so callers
        // get a tab whose menu rows reflect the signed-in account.
        waitFor("the member") { texts(mine).any { it.startsWith("推荐人") } }
        return mine
    }

    /**
     * Searches only the Mine tab's vertical menu list, not the whole screen.
     */
    private fun tapMenu(mine: View, name: String) = tapRow(mine.findViewById(R.id.recyclerView_vertical), name)

    /** Taps the row of a list that shows text. */
    private fun tapRow(list: RecyclerView, text: String) {
        // This is a lambda rather than a value because the rows are re-read on every poll: the
        // adapter binds them asynchronously, and children may be replaced. Only attached children
        // are searched, so a row scrolled off screen is never found.
        val row = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) } }
        waitFor("row $text") { row() != null }
        // Evaluated again after the wait, so it clicks the view that is attached now.
        row()!!.performClick()
    }

    /**
     * reified lets T::class.java name the activity; a null intent makes Robolectric supply a
     * default one.
     */
    private inline fun <reified T : Activity> open(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** Waits for the rewards hub's Bole tile settings to arrive (a tab allowed, or the tile hidden). */
    private fun boleLoaded(hub: RewardActivity) = waitFor("the Bole settings") {
        // Reads the hub's private tab1Show/tab2Show flags by reflection, and renaming either field
        // makes getDeclaredField throw. Settings count as loaded when either tab is allowed or the
        // iv_1 tile has been hidden.
        listOf("tab1Show", "tab2Show").any { RewardActivity::class.java.getDeclaredField(it).apply { isAccessible = true }.getBoolean(hub) }
                || hub.findViewById<View>(R.id.iv_1).visibility == View.GONE
    }

    /**
     * Every call builds a new RewardActivity, so it reads the server settings current at that
     * moment.
     */
    private fun hub(): RewardActivity = open<RewardActivity>().also { boleLoaded(it) }

    private fun tapOk(what: String) {
        val dialog = ShadowDialog.getLatestDialog()
        // The expected text doubles as the failure message, and the dialog's texts are joined
        // before the substring check.
        assertTrue(what, texts(dialog).joinToString().contains(what))
        dialog.findViewById<View>(R.id.tv_ok).performClick()
    }

    /**
     * Returns null when no toast has been shown since the last reset.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Depth-first and pre-order, with the root first, so first() in tapText prefers outer views
     * over nested ones.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** Taps the shown text (a tab, a button) that reads exactly text. */
    private fun tapText(root: View, text: String) =
        views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == text }.performClick()

    /** Picks a region in the region picker once its level's list holds it. */
    private fun pick(picker: Dialog, name: String) {
        // Takes the picker's first ListView anew on each call.
        val list = views(picker.window!!.decorView).filterIsInstance<ListView>().first()
        // Compares each adapter item to the name with ==, so items must equal the plain string.
        val at = { (0 until list.adapter.count).indexOfFirst { list.adapter.getItem(it) == name } }
        // The list for a level fills asynchronously, so the index is polled until it is
        // non-negative.
        waitFor("region $name") { at() >= 0 }
        // A null view is passed because only the position reaches the item-click listener.
        list.performItemClick(null, at(), 0)
    }

    /** A goods item's page in the mall (WebActivity type 8), opened through its own start call. */
    private fun goodsPage(id: String, score: String): Activity {
        // A bare Activity serves only as the context for start8, which receives the detail URL,
        // the score and the id. follow() then gives the screen that was started.
        WebActivity.start8(open<Activity>(), "${backend.host}/index.php?g=App&m=Integral&a=detail&id=$id", score, id)
        return follow()
    }

    /** The page a screen's web view was given as text. */
    private fun html(a: Activity) = shadowOf(a.findViewById<WebView>(R.id.webview))
        .run { lastLoadData?.data ?: lastLoadDataWithBaseURL?.data ?: "" }

    @Test
    fun rewardsMenuOpensTheHubWhoseBoleTileShowsMyBolePeopleAndTotalAwardProgress() {
        // Enters through the Mine tab's menu rather than opening the hub directly, which also
        // covers the menu's link.
        tapMenu(mineTab(), "亿融奖励")
        val hub = follow() as RewardActivity
        boleLoaded(hub)
        hub.findViewById<View>(R.id.iv_1).performClick()
        val bole = follow()
        waitFor("my Bole people") { "陈一" in texts(bole) }
        assertTrue(texts(bole).containsAll(listOf("伯乐奖", "累计奖励", "账号：136****0006", "180.00元")))
        val people = (bole as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<BoleAwardFragment>().single()
        // Hands rowsChangeOnMainThread the people fragment's mList, with an autoRefresh of its
        // pull layout as the trigger.
        rowsChangeOnMainThread(backend, people.mList) { people.requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout).autoRefresh() }
        bole.findViewById<View>(R.id.rb_total).performClick()
        waitFor("the total awards") { "累计做单10单" in texts(bole) }
        assertTrue(texts(bole).containsAll(listOf("奖励100元", "40", "累计做单50单")))
        // Switching to the totals tab must remove the person's row, not merely add the totals.
        assertFalse("陈一" in texts(bole))
    }

    @Test
    fun hubShowsTheBoleTileAndItsTabsOnlyAsTheServerAllows() {
        signedIn()
        // Changed before hub() opens, because the hub and the Bole page read the settings when
        // they load.
        backend.cfg().getAsJsonObject("bole").addProperty("tab1", "0")
        hub().findViewById<View>(R.id.iv_1).performClick()
        val bole = follow()
        // With tab1 off, the rb_bole tab is gone and only the totals load.
        assertEquals(View.GONE, bole.findViewById<View>(R.id.rb_bole).visibility)
        waitFor("the total awards alone") { "累计做单10单" in texts(bole) }

        // Needs a fresh hub(); here boleLoaded is satisfied by iv_1 turning GONE instead of by a
        // tab flag.
        backend.cfg().getAsJsonObject("bole").addProperty("show", "0")
        assertEquals(View.GONE, hub().findViewById<View>(R.id.iv_1).visibility)
    }

    @Test
    fun freeUpgradeTileShowsEachRuleWithItsConditionAndRewards() {
        signedIn()
        hub().findViewById<View>(R.id.iv_2).performClick()
        val rules = follow()
        waitFor("the rules") { "免费升级渠道经理" in texts(rules) }
        assertTrue(texts(rules).containsAll(listOf("免费升级奖", "直推5位有效会员", "升级渠道经理", "佣金提升2%", "专属客服", "免费升级团队经理")))
    }

    @Test
    fun recommendTileShowsAwardProgressAndAllDoneShowsTheCompletedImage() {
        signedIn()
        val hub = hub()
        hub.findViewById<View>(R.id.iv_3).performClick()
        val awards = follow()
        waitFor("the awards") { "推荐10位会员" in texts(awards) }
        assertTrue(texts(awards).containsAll(listOf("示例推荐奖", "推荐3位会员", "奖励150元", "60", "2024-06-01")))
        // iv_complete stays hidden while any award still has progress to show.
        assertEquals(View.GONE, awards.findViewById<View>(R.id.iv_complete).visibility)

        // Removing every award of kind get_recommend_detail leaves nothing pending, so the next
        // screen opened from the same tile is expected to show the completed image.
        backend.col("awards").removeIf { it["kind"].asString == "get_recommend_detail" }
        hub.findViewById<View>(R.id.iv_3).performClick()
        val done = follow()
        waitFor("the completed image") { done.findViewById<View>(R.id.iv_complete).visibility == View.VISIBLE }
    }

    @Test
    fun partnerTileShowsEachPartnerLevelsConditionAndReward() {
        signedIn()
        hub().findViewById<View>(R.id.iv_4).performClick()
        val partner = follow()
        waitFor("the levels") { "高级合伙人" in texts(partner) }
        assertTrue(texts(partner).containsAll(listOf("星海合伙人", "初级合伙人", "辅导3位会员升级", "奖励200元", "奖励1000元")))
    }

    @Test
    fun upgradeProgressOnTheMineTabShowsEachTargetsProgress() {
        val mine = mineTab()
        // The progress link only appears after the member's data loads, so it is polled before the
        // click.
        waitFor("the progress link") { mine.findViewById<View>(R.id.tv_upgradeprogress).isShown }
        mine.findViewById<View>(R.id.tv_upgradeprogress).performClick()
        val progress = follow()
        waitFor("the targets") { "直推有效会员" in texts(progress) }
        assertTrue(texts(progress).containsAll(listOf("升级进度", "60", "团队放款金额(万元)", "24")))
    }

    @Test
    fun switchingToHaotuikeWantsTheCountdownAndAgreementThenStoresTheModelAndLeadsHome() {
        signedIn()
        val intro = open<V2PromotionModelActivity>()
        intro.findViewById<View>(R.id.btn_change).performClick()
        val change = follow()
        // Tapping change both starts the change screen and finishes the introduction.
        assertTrue(intro.isFinishing)
        waitFor("the agreement") { "好推客模式说明" in html(change) }
        val confirm = change.findViewById<TextView>(R.id.btn_confirm)
        // The confirm button starts disabled and shows a 10-second count in its label.
        assertEquals("确认更改(10)", confirm.text.toString())
        assertFalse(confirm.isEnabled)
        // Advances the main looper's clock by the full 10 seconds so every countdown tick runs,
        // which restores the plain label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals("确认更改", confirm.text.toString())
        change.findViewById<View>(R.id.cbox_agree).performClick()
        confirm.performClick()
        // The confirm button only opens a second dialog, whose own btn_confirm sends the change.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        val done = follow()
        assertTrue(done is ChangeTuikeModelSuccessfulActivity)
        // Success is stored both locally (promotion_model) and on the server (pattern_type), both
        // as "2".
        assertEquals("2", LSPUtils.get("promotion_model"))
        assertEquals("2", user("1001")["pattern_type"].asString)

        done.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        done.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // A full back key press (down and up) must not close the success screen, so the user can
        // only leave through its button.
        assertFalse(done.isFinishing)
        done.findViewById<View>(R.id.activity_changetuike_successful_bt).performClick()
        val home = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(TabActivity::class.java.name, home.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK means the home screen replaces the whole back stack.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun modelChangeWantsTheAgreementTickedAndShowsTheServersRefusal() {
        signedIn()
        val change = open<V2ModelChangeActivity>()
        // The countdown is run out first, so the only reason left for refusal is the unticked
        // agreement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        change.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("请先勾选同意选项", toast())

        // Marking the user as already in model "2" on the server makes the server refuse the
        // change.
        user("1001").addProperty("pattern_type", "2")
        change.findViewById<View>(R.id.cbox_agree).performClick()
        change.findViewById<View>(R.id.btn_confirm).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        waitFor("the refusal") { toast() == "您已是该推广模式" }
        // After the refusal, the local model keeps its previous "1", and no screen is started.
        assertEquals("1", LSPUtils.get("promotion_model"))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun memberUpgradeMenuShowsTheIntroductionWithItsChangeButtonAndAgentUpgradeItsInfoPage() {
        val mine = mineTab()
        tapMenu(mine, "会员升级")
        val intro = follow()
        assertTrue(intro is V2PromotionModelActivity)
        waitFor("the introduction") { "好推客模式介绍" in html(intro) }
        // Opened from this menu, the introduction keeps its change button.
        assertTrue(intro.findViewById<View>(R.id.btn_change).isShown)

        tapMenu(mine, "代理升级")
        val info = follow()
        assertEquals("代理升级说明", info.findViewById<TextView>(R.id.tv_title_text).text.toString())
        waitFor("the info page") { shadowOf(info.findViewById<WebView>(R.id.webview)).lastLoadedUrl != null }
        // The info page loads a fixed content id built on the backend host.
        assertEquals("${backend.host}/index.php?g=App&m=Index&a=contentshow&id=1490", shadowOf(info.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun haotuikeModesIntroductionMenuShowsTheIntroductionAlone() {
        // The second account's menu offers 模式介绍, and the introduction it opens hides the change
        // button.
        tapMenu(mineTab("13800000002"), "模式介绍")
        val intro = follow()
        waitFor("the introduction") { "好推客模式介绍" in html(intro) }
        assertEquals(View.GONE, intro.findViewById<View>(R.id.btn_change).visibility)
    }

    @Test
    fun pointsMallShowsMyPointsCategoriesAndGoodsAndOpensAGoodsPage() {
        mineTab().findViewById<View>(R.id.ll_pointsmall).performClick()
        val mall = follow()
        waitFor("the goods") { "好物1号" in texts(mall) }
        assertTrue(texts(mall).containsAll(listOf("积分商城", "5000", "生活好物", "数码", "市场价：10.00元")))
        tapText(mall.findViewById(R.id.slidingTabLayout), "数码")
        // Tapping the second category's title moves the pager to index 1.
        assertEquals(1, mall.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)

        tapRow(mall.findViewById(R.id.recyclerView), "好物1号")
        val page = follow()
        // The goods page URL is the detail URL with the member's uid and current server token
        // appended.
        assertEquals("${backend.host}/index.php?g=App&m=Integral&a=detail&id=1&uid=1001&token=${user("1001")["token"].asString}",
            shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertTrue(page.findViewById<View>(R.id.tvRedeemNow).isShown)

        mall.findViewById<View>(R.id.tvHowTo).performClick()
        val howTo = follow()
        // The how-to page is checked only for naming its image in the loaded HTML.
        waitFor("how to earn points") { "points_howto.png" in html(howTo) }
    }

    @Test
    fun aFullPageOfGoodsLoadsTheNextAndAShortPageEndsTheList() {
        signedIn()
        val mall = open<PointsMallActivity>()
        // The first page is expected to hold exactly 20 items.
        waitFor("the first page") { mall.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 20 }
        val list = mall.findViewById<RecyclerView>(R.id.recyclerView)
        val goods = mall.supportFragmentManager.fragments.filterIsInstance<PointsMallFragment>().single { it.view?.findViewById<View>(R.id.recyclerView) === list }
        // Hands rowsChangeOnMainThread the goods fragment's mList, found through rowsOf, with a
        // refresh of the list's parent layout as the trigger.
        rowsChangeOnMainThread(backend, rowsOf(goods, "mList")) { (list.parent as RefreshAndLoadView).autoRefresh() }
        // The returned backend replaces the field, so later reads use it. Waiting for 22 items
        // means the full first page of 20 led to a next page of 2, and a page shorter than 20
        // leads to no further request.
        backend = failedPageLoadsAgain(backend, "13800000001", list.parent as ViewGroup) { list.adapter!!.itemCount == 22 }
        // Index 21 is the last of the 22 items, and scrolling there makes its row attach so
        // texts() can see it.
        list.scrollToPosition(21)
        waitFor("the last goods item") { "好物21号" in texts(list) }
    }

    @Test
    fun redeemingAGoodsItemWithAShippingAddressPlacesTheOrderAndSpendsThePoints() {
        signedIn()
        goodsPage("1", "100").findViewById<View>(R.id.tvRedeemNow).performClick()
        // The confirm dialog names the cost passed to start8, here 100.
        tapOk("花费积分100")
        val form = follow()
        assertTrue(form is ShippingAddressActivity)
        form.findViewById<TextView>(R.id.editName).text = "王五"
        form.findViewById<TextView>(R.id.editPhone).text = "13900000009"
        form.findViewById<View>(R.id.tvAdds).performClick()
        val picker = ShadowDialog.getLatestDialog()
        // The same region name appears twice because each level of the picker is picked in turn,
        // and each level's list loads only after the previous pick.
        listOf("北京市", "北京市", "东城区").forEach { pick(picker, it) }
        // Once all three levels are picked, the field shows them joined by "/" and the picker
        // closes.
        assertEquals("北京市/北京市/东城区", form.findViewById<TextView>(R.id.tvAdds).text.toString())
        assertFalse(picker.isShowing)
        form.findViewById<TextView>(R.id.editDet).text = "示例路2号"
        form.findViewById<View>(R.id.btnOk).performClick()
        tapOk("是否确定收货信息无误")
        val orders = follow()
        assertTrue(orders is OrderListActivity)
        assertEquals("兑换成功", toast())
        assertTrue(form.isFinishing)
        val order = backend.col("orders").last()
        // The server stores the address with the three region levels and the detail joined by
        // spaces, not by the "/" used on screen.
        assertEquals(listOf("1", "王五", "13900000009", "北京市 北京市 东城区 示例路2号"),
            listOf("goods_id", "name", "phone", "address").map { order[it].asString })
        // The points fall from 5000 by the item's cost of 100, giving 4900.
        assertEquals("4900", user("1001")["jifen"].asString)
        // The new order's server-made id must appear in the order list that opened.
        waitFor("the new order") { order["order_id"].asString in texts(orders) }
    }

    @Test
    fun addressFormNamesTheFirstMissingFieldAndRefusedRedemptionsSayWhy() {
        signedIn()
        val form = open<ShippingAddressActivity>(Intent().putExtra("id", "1"))
        val ok = form.findViewById<View>(R.id.btnOk)
        ok.performClick()
        // Each tap reports only the first empty field, in the order name, phone, region, detail.
        assertEquals("请输入收货人姓名", toast())
        form.findViewById<TextView>(R.id.editName).text = "王五"
        ok.performClick()
        assertEquals("请输入手机号码", toast())
        // "123" gets past the form's phone check, so the refusal at the end comes from the server.
        form.findViewById<TextView>(R.id.editPhone).text = "123"
        ok.performClick()
        assertEquals("请选择所在地区", toast())
        form.findViewById<View>(R.id.tvAdds).performClick()
        val picker = ShadowDialog.getLatestDialog()
        listOf("上海市", "上海市", "黄浦区").forEach { pick(picker, it) }
        ok.performClick()
        assertEquals("请输入详细地址", toast())
        form.findViewById<TextView>(R.id.editDet).text = "示例路3号"
        ok.performClick()
        tapOk("是否确定收货信息无误")
        waitFor("the refusal") { toast() == "请填写完整的收货信息" }
        assertFalse(form.isFinishing)
        // Both refusals leave the order count at 6, so no order was written.
        assertEquals(6, backend.col("orders").size)

        goodsPage("23", "99999").findViewById<View>(R.id.tvRedeemNow).performClick()
        tapOk("花费积分99999")
        waitFor("not enough points") { toast() == "积分不足" }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // 99999 is more than the 5000 points held, so the server refuses and the balance is
        // unchanged.
        assertEquals("5000", user("1001")["jifen"].asString)
    }

    @Test
    fun myOrdersShowWhichAreShippedAndAShippedOrdersLogistics() {
        signedIn()
        open<PointsMallActivity>().findViewById<View>(R.id.flOrder).performClick()
        val orders = follow()
        waitFor("my orders") { "JF20240006" in texts(orders) }
        assertTrue(texts(orders).containsAll(listOf("订单列表", "好物6号", "-600", "查看物流", "JF20240005", "未发货")))
        // Tapping an unshipped order's status starts nothing.
        tapText(orders.window.decorView, "未发货")
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // Only a shipped order offers 查看物流, which opens its logistics screen.
        tapText(orders.window.decorView, "查看物流")
        val logistics = follow()
        assertTrue(logistics is LogisticsActivity)
        waitFor("the logistics") { "快递单号：SF1234567890" in texts(logistics) }
        assertTrue(texts(logistics).containsAll(listOf("物流公司：顺丰速运", "快递员信息：王师傅 13900000000",
            "快件已到达北京东城营业点", "2024-05-08 09:00:00", "已揽收")))
    }

    @Test
    fun pointsHistoryShowsAllEntriesThenOnlyIncomeOrOnlySpending() {
        signedIn()
        open<PointsMallActivity>().findViewById<View>(R.id.flPointsDetails).performClick()
        val history = follow() as androidx.fragment.app.FragmentActivity
        // The history pager keeps one fragment per "type" argument: 0 for all entries, 1 for
        // income and 2 for spending. A page is null until its fragment has a view.
        val page = { type: Int -> history.supportFragmentManager.fragments.firstOrNull { it.arguments?.getInt("type") == type }?.view }
        // Compared with true because let yields null while the page is absent.
        waitFor("all entries") { page(0)?.let { "+210" in texts(it) && "-2000" in texts(it) } == true }
        assertTrue("签到积分（签到）" in texts(page(0)!!))
        history.findViewById<View>(R.id.rbIncome).performClick()
        waitFor("income") { page(1)?.let { "+210" in texts(it) } == true }
        // Income rows must carry no "-" amounts, and spending rows no "+" amounts.
        assertFalse(texts(page(1)!!).any { it.startsWith("-") })
        history.findViewById<View>(R.id.rbOutlay).performClick()
        waitFor("spending") { page(2)?.let { "-2000" in texts(it) } == true }
        assertFalse(texts(page(2)!!).any { it.startsWith("+") })
        val spending = history.supportFragmentManager.fragments.first { it.arguments?.getInt("type") == 2 }
        val layout = spending.requireView().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout)
        rowsChangeOnMainThread(backend, rowsOf(spending, "mList")) { layout.autoRefresh() }
        // With the server stopped, the refresh fails. The wait ends once the refreshing header
        // text disappears, which shows a failed load still ends the refresh.
        backend.stop()
        layout.autoRefresh()
        waitFor("a failed refresh to end") { views(layout).none { it is TextView && it.text.toString() == "正在刷新…" } }
    }

    @Test
    @Config(qualifiers = "h720dp")
    fun pointsExchangeShowsBanksAndBillsAndMyRecordsByOutcome() {
        mineTab().findViewById<View>(R.id.ll_redeem).performClick()
        val redeem = follow() as androidx.fragment.app.FragmentActivity
        waitFor("the products") { "工商银行" in texts(redeem) }
        assertTrue(texts(redeem).containsAll(listOf("积分兑换", "招商银行", "话费账单", "电费账单")))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        redeem.findViewById<View>(R.id.ivShare).performClick()
        var board: Dialog? = null
        // The share board is found among the shown dialogs by its ll_wx option; board is a var
        // because it is set inside the polled lambda.
        waitFor("the share board") { board = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.ll_wx) != null }; board != null }
        board!!.findViewById<View>(R.id.ll_wx).performClick()
        // The option refuses with a toast when the messaging client it needs is not installed.
        assertEquals("您还没有安装微信，请先安装微信客户端", toast())

        tapText(redeem.findViewById(R.id.tabLayout), "我的")
        val mine = { redeem.supportFragmentManager.fragments.first { it is com.sytera.vipthree.fragment.RedeemMineFragment }.requireView() }
        // The 我的 tab adds a second fragment; the wait also requires it to have shown a failed
        // record.
        waitFor("my records") { redeem.supportFragmentManager.fragments.size == 2 && "已失败" in texts(mine()) }
        val records = redeem.supportFragmentManager.fragments.filterIsInstance<RedeemMineFragment>().single()
        // Hands rowsChangeOnMainThread the records fragment's list, with a refresh of its layout
        // as the trigger.
        rowsChangeOnMainThread(backend, records.list) { mine().findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout).autoRefresh() }
        assertEquals("城市经理", mine().findViewById<TextView>(R.id.tv_user_level).text.toString())
        // Four cells of the level table are checked by id.
        assertEquals(listOf("普通", "1%", "6%", "4.5%"), listOf(R.id.tv_11, R.id.tv_21, R.id.tv_31, R.id.tv_44)
            .map { mine().findViewById<TextView>(it).text.toString() })
        assertTrue(texts(mine()).containsAll(listOf("待审核", "积分不足", "已成功", "¥  100.00")))
        mine().findViewById<View>(R.id.rb_sticky_success).performClick()
        // The success filter must drop failed records while keeping both successful amounts.
        waitFor("successes only") { "已失败" !in texts(mine()) }
        assertTrue(texts(mine()).containsAll(listOf("已成功", "¥  100.00", "¥  25.00")))
    }
}
