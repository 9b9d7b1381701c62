/*
 * Robolectric tests for the wallet, withdrawal, income, team, friend and performance screens, run
 * against a StubBackend seeded for each test. A test starts a backend, edits the chosen user's
 * JSON record, signs in, and opens a screen either through the Mine tab menu or directly by class.
 * It then drives real views by tapping, typing and dragging. Assertions read both the views and
 * the backend's collections (users, sms, withdrawals), so each check covers what is shown and what
 * is stored. State shared across helpers is the backend field, the toast and dialog shadows, and
 * ClickUtils's static last-click time, which tap resets.
 */
package com.sytera.vipthree

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.StubBackend
import com.google.gson.JsonObject
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.fragment.TabMineFragment
import com.sytera.vipthree.ui.*
import com.sytera.vipthree.ui.haotuike.MyFriendActivity
import com.sytera.vipthree.ui.haotuike.V2IncomeActivity
import com.sytera.vipthree.ui.haotuike.V2MyResults
import com.sytera.vipthree.utils.ClickUtils
import com.sytera.vipthree.widget.RefreshAndLoadView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** On a tall phone, so that a page of a list shows whole. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class MoneyTeamJobsTest {
    /**
     * Replaced by start on every sign-in and by failedPageLoadsAgain, so user() and later asserts
     * read whichever backend the test holds last.
     */
    private lateinit var backend: StubBackend
    /**
     * The Robolectric application, used to build intents and, through shadowOf(app), to read the
     * activities the app starts.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The users record whose phone matches; the !! throws if no such user is seeded, and seed
     * blocks and later addProperty calls act on the object find returns.
     */
    private fun user(phone: String) = backend.find("users", "phone", phone)!!
    /**
     * Reads a field as a string, giving "" when it is missing or JSON null, e.g. {"idcard": null}
     * gives "", which lets asserts check an unset field against "".
     */
    private fun JsonObject.s(k: String) = get(k)?.takeUnless { it.isJsonNull }?.asString ?: ""

    /**
     * The seed runs before signIn, so the user's record already carries the test's changes when
     * the app signs in.
     */
    private fun start(phone: String, seed: JsonObject.() -> Unit) {
        backend = startBackend()
        user(phone).seed()
        signIn(backend, phone)
    }

    /** Signs in and opens the Mine tab (tab 5) of the main screen once it shows the member detail. */
    private fun mineTab(phone: String = "13800000001", seed: JsonObject.() -> Unit = {}): TabMineFragment {
        // The member detail arrives after the tab is shown, so the fragment is looked up again on
        // every poll until tv_balance has text.
        start(phone, seed)
        val tab = Robolectric.buildActivity(TabActivity::class.java).setup().get()
        tab.findViewById<RadioButton>(R.id.radio_mine).performClick()
        var mine: TabMineFragment? = null
        waitFor("the member detail") {
            mine = tab.supportFragmentManager.fragments.firstOrNull { it is TabMineFragment } as TabMineFragment?
            mine?.view?.findViewById<TextView>(R.id.tv_balance)?.text?.isNotEmpty() == true
        }
        return mine!!
    }

    /** Signs in and opens a screen directly, for the rules its job rests on. */
    private fun <T : Activity> open(cls: Class<T>, phone: String = "13800000001", intent: Intent.() -> Unit = {},
                                    seed: JsonObject.() -> Unit = {}): T {
        start(phone, seed)
        // The intent lambda runs after start has signed in and before setup creates the activity,
        // so extras such as "type" are there in onCreate and stored values set here override those
        // from sign-in.
        return Robolectric.buildActivity(cls, Intent(app, cls).apply(intent)).setup().get()
    }

    /** Taps the Mine menu entry with this label and brings up the screen it starts. */
    private fun menu(mine: TabMineFragment, label: String): Activity {
        click(mine.requireView().findViewById(R.id.recyclerView_vertical), label)
        return follow()
    }

    /**
     * Only taps; whether a prompt or a new screen follows is left to the caller to check.
     */
    private fun wallet(mine: TabMineFragment) = mine.requireView().findViewById<View>(R.id.ll_wallet).performClick()

    /** Taps the text shown under root, as a finger would: the nearest clickable view that holds it. */
    private fun click(root: View, label: String) {
        // Depth-first, in child order: the first TextView whose text equals label exactly and that
        // is shown wins, so a hidden copy of the same text is skipped.
        fun find(v: View): View? = when {
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            v is TextView && v.text.toString() == label && v.isShown -> v
            else -> null
        }
        waitFor("\"$label\" to show") { find(root) != null }
        var v = find(root)!!
        // Climbs to the nearest clickable ancestor, e.g. a label inside a clickable row taps the
        // row; if none is clickable it stops at the topmost View parent and taps that.
        while (!v.isClickable && v.parent is View) v = v.parent as View
        v.performClick()
    }

    /** A tap on a button guarded against double taps (ClickUtils), after the user's pause. */
    private fun tap(a: Activity, id: Int) {
        // The static lastClickTime is zeroed by reflection (setLong with a null target only works
        // on a static field), so the double-tap guard sees a long pause since the last tap.
        ClickUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        a.findViewById<View>(id).performClick()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    /** Runs action and returns the toast it leads to. */
    private fun toastOf(action: () -> Unit): String {
        // Reset first so the count and latest toast come only from action; if action shows no
        // toast, the wait's condition never holds.
        ShadowToast.reset()
        action()
        waitFor("a toast") { ShadowToast.shownToastCount() > 0 }
        return ShadowToast.getTextOfLatestToast()
    }

    /** The prompt now showing whose text (tv_desc) starts with desc. */
    private fun dialogWith(desc: String): Dialog {
        var d: Dialog? = null
        waitFor("a prompt") {
            // lastOrNull picks the newest showing match, and startsWith lets desc be only the
            // first part of a longer prompt text.
            d = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.tv_desc)?.text?.startsWith(desc) == true }
            d != null
        }
        return d!!
    }

    /** The intent of the screen the app starts next (not brought up). */
    private fun nextIntent(): Intent {
        var i: Intent? = null
        // nextStartedActivity removes the intent from Robolectric's queue, so each call sees the
        // next one; the screen itself is never created.
        waitFor("an activity to start") { i = shadowOf(app).nextStartedActivity; i != null }
        return i!!
    }

    /**
     * The !! throws for an intent without an explicit component.
     */
    private fun nextScreen() = nextIntent().component!!.className

    /** The texts of each row a list shows, once it shows at least n rows. */
    private fun rows(rv: RecyclerView, n: Int = 1): List<String> {
        // childCount counts only the views the RecyclerView has laid out, so only rows on screen
        // are read; each row's visible texts are joined with single spaces ("a", "b" gives "a b")
        // and rows with no text are dropped.
        val get = { (0 until rv.childCount).map { visibleTexts(rv.getChildAt(it)).joinToString(" ") }.filter { it.isNotEmpty() } }
        waitFor("$n rows") { get().size >= n }
        return get()
    }

    /** The bridge the captcha page (WebVerifyActivity) calls; under Robolectric the page itself does not run. */
    private fun bridge(verify: Activity) = shadowOf(verify.findViewById<WebView>(R.id.web)).getJavascriptInterface("jsBridge") as JsBridge

    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.swipe_target)
    private fun refresh(a: Activity) = a.findViewById<RefreshAndLoadView>(R.id.swipeToLoadLayout).autoRefresh()
    private fun list(f: Fragment, id: Int = R.id.swipe_target) = f.requireView().findViewById<RecyclerView>(id)

    /** Drags a list up past its end, as a user does to load the next page, and scrolls on to that page's last row. */
    private fun nextPage(rv: RecyclerView, lastRow: String) {
        // The gesture goes to the list's parent, which holds the pull-to-load handling: down 5 px
        // above its bottom, 20 moves of 40 px each 10 ms apart, then up 800 px higher at 300 ms;
        // on a 1000 px parent that is from y 995 to y 195.
        val v = rv.parent as View
        val t = SystemClock.uptimeMillis()
        val x = v.width / 2f
        val y = v.height - 5f
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..20) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - 40f * i, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 800f, 0))
        // Each try scrolls to the adapter's last item first, since rows() only sees laid-out
        // children, and stops once the last shown row is lastRow.
        waitFor("the next page") { rv.scrollToPosition(rv.adapter!!.itemCount - 1); rows(rv).last() == lastRow }
    }

    // ---- G. Money ----

    @Test
    fun unverifiedUserTapsWalletIsSentToVerifyAndAfterVerifyingReachesTheWallet() {
        // This user starts with no id number (the blank idcard is checked in the next test), so
        // the wallet tap raises the verify prompt and does not open the wallet.
        val mine = mineTab("13800000002")
        wallet(mine)
        val prompt = dialogWith("系统检测到您尚未实名认证\n无法提现")
        prompt.findViewById<View>(R.id.btn_go).performClick()
        val verify = follow()
        assertEquals("实名绑定认证", text(verify, R.id.tv_title_text))
        type(verify, R.id.edit_name, "李四")
        type(verify, R.id.edit_idnum, "11010119900202123X")
        // One commit both toasts and stores the name and id on the backend user, which the next
        // two asserts read back.
        assertEquals("绑定成功", toastOf { verify.findViewById<View>(R.id.btn_commit).performClick() })
        assertTrue(verify.isFinishing)
        assertEquals("李四", user("13800000002").s("idcard_real_name"))
        assertEquals("11010119900202123X", user("13800000002").s("idcard"))
        // The same Mine tab now goes straight to the wallet, since the record carries the verified
        // id.
        wallet(mine)
        assertTrue(follow() is MyWalletActivity)
    }

    @Test
    fun verifyRefusesABlankOrNonChineseNameABlankIdAndAWrongIdNumber() {
        // The checks run in a fixed order: blank name, then name form, then blank id, then id
        // form; a refused commit keeps the screen open and stores nothing.
        val verify = open(VerifiedActivity::class.java, "13800000002")
        // Ends in Unit so the lambda fits toastOf's () -> Unit.
        val commit = { verify.findViewById<View>(R.id.btn_commit).performClick(); Unit }
        assertEquals("真实姓名为空", toastOf(commit))
        // Latin letters, a name ending in the separator dot, and a digit are all refused, while
        // 211's name with a dot between two parts passes on to the id checks.
        for (bad in listOf("Li Si", "李·", "李四1")) {
            type(verify, R.id.edit_name, bad)
            // bad is the assertion message, so a failure names the input that got through.
            assertEquals(bad, "请输入正确的信息", toastOf(commit))
        }
        type(verify, R.id.edit_name, "阿凡提·买买提")
        assertEquals("身份证号为空", toastOf(commit))
        type(verify, R.id.edit_idnum, "12345")
        assertEquals("请输入正确的身份证号", toastOf(commit))
        assertFalse(verify.isFinishing)
        assertEquals("", user("13800000002").s("idcard"))
    }

    @Test
    fun verifiedUserTapsWalletAndSeesEachBalanceAndTheirSum() {
        val mine = mineTab()
        wallet(mine)
        val w = follow()
        // The total is the sum of the three balances: 800.00 + 150.00 + 66.60 = 1016.60.
        waitFor("the balances") { text(w, R.id.tv_total) == "1016.60元" }
        assertEquals("800.00元", text(w, R.id.tv_wallet_loan))
        assertEquals("150.00元", text(w, R.id.tv_wallet_stockholder))
        assertEquals("66.60元", text(w, R.id.tv_wallet_partner))
        tap(w, R.id.tv_title_finish)
        // The bind screen gets the stored account in its "zfb" extra; nextIntent reads it without
        // creating the screen.
        val bind = nextIntent()
        assertEquals(BindAlipayActivity::class.java.name to "zhangsan@example.com", bind.component!!.className to bind.getStringExtra("zfb"))
    }

    @Test
    fun walletHasNoShareholderRowForNonAgentsSendsUnboundUsersToBindAndMismatchedNamesToChange() {
        // The seed gives this user an id but no bound account, which drives both checks below.
        var mine = mineTab("13800000002") { addProperty("idcard", "11010119900202123X"); addProperty("idcard_real_name", "李四") }
        wallet(mine)
        val w = follow()
        // This user's balances sum to 200.00, and as a non-agent the shareholder row is GONE.
        waitFor("the balances") { text(w, R.id.tv_total) == "200.00元" }
        assertEquals(View.GONE, w.findViewById<View>(R.id.rl_wallet_stockholder).visibility)
        tap(w, R.id.tv_title_finish)
        assertEquals(AlipayInfoActivity::class.java.name, nextScreen())
        // The tag "2" entry, the loan withdrawal in the withdrawal test, also sends a user with no
        // bound account to the account form first.
        w.window.decorView.findViewWithTag<View>("2").performClick()
        assertEquals(AlipayInfoActivity::class.java.name, nextScreen())

        // mineTab replaces the backend, so the first part's seed does not carry over; here only
        // zfb_name is changed, which the prompt reports as not matching the verified name.
        mine = mineTab { addProperty("zfb_name", "李四") }
        wallet(mine)
        val ask = dialogWith("当前提现账户与实名认证的名称不符")
        ask.findViewById<View>(R.id.btn_go).performClick()
        assertEquals(AlipayInfoActivity::class.java.name, nextScreen())
        assertFalse(ask.isShowing)
    }

    @Test
    fun userChangesTheAlipayAccountWithAnSmsCodeAfterTheCaptchaAndTheBindScreensClose() {
        // The path runs wallet, then bind screen, then account page, then account form; the last
        // three must all finish on success while the wallet stays.
        val mine = mineTab()
        wallet(mine)
        val w = follow()
        tap(w, R.id.tv_title_finish)
        val bind = follow()
        bind.findViewById<View>(R.id.rl_alipay).performClick()
        val mine2 = follow()
        // The account page masks the account (first two and last two characters before the @
        // kept), while the form shows it in full.
        assertEquals("zh****an@example.com", text(mine2, R.id.tv_alipay_num))
        mine2.findViewById<View>(R.id.rl_alipay_tab).performClick()
        val info = follow()
        waitFor("the account") { text(info, R.id.tv_phone) == "138****0001" }
        assertEquals("修改支付宝", text(info, R.id.tv_title_text))
        assertEquals("张三", text(info, R.id.tv_alipay_name))
        assertEquals("zhangsan@example.com", text(info, R.id.edit_alipay_num))

        tap(info, R.id.btn_getqr)
        val verify = follow()
        // A JSON reply with randstr and ticket is taken as a passed captcha, and the verify screen
        // finishes with its result.
        bridge(verify).getVerifyKey("{\"randstr\":\"r1\",\"ticket\":\"t1\"}")
        assertTrue(verify.isFinishing)
        assertEquals("验证码发送成功", toastOf {
            // The finished screen's result is handed to the form by hand with receiveResult, using
            // the code and intent verify set; only then is the SMS code requested.
            shadowOf(info).receiveResult(Intent(info, WebVerifyActivity::class.java), shadowOf(verify).resultCode, shadowOf(verify).resultIntent)
        })
        // single() also checks that exactly one code of type "1" was sent to this phone; its code
        // is typed in as the user would.
        val sms = backend.col("sms").single { it.s("phone") == "13800000001" && it.s("type") == "1" }
        type(info, R.id.edit_alipay_num, "zs-new@example.com")
        type(info, R.id.edit_qrcode, sms.s("code"))
        assertEquals("修改成功", toastOf { tap(info, R.id.btn_commit) })
        assertEquals("zs-new@example.com", user("13800000001").s("zfb"))
        // The account changes while zfb_name stays as it was.
        assertEquals("张三", user("13800000001").s("zfb_name"))
        assertTrue(info.isFinishing && mine2.isFinishing && bind.isFinishing)
        assertFalse(w.isFinishing)
    }

    @Test
    fun alipayFormRefusesBlankFieldsAWrongCodeAndSendsNoCodeWhenTheCaptchaFails() {
        // With no verified name, the commit stops at the first check, a blank account name.
        val info = open(AlipayInfoActivity::class.java, "13800000002")
        waitFor("the phone") { text(info, R.id.tv_phone) == "138****0002" }
        assertEquals("绑定支付宝", text(info, R.id.tv_title_text))
        assertEquals("支付宝姓名为空", toastOf { tap(info, R.id.btn_commit) })

        // With a verified name seeded, the name field fills itself, and the checks go on to
        // account, blank code and wrong code, in that order.
        val again = open(AlipayInfoActivity::class.java, "13800000002") { addProperty("idcard_real_name", "李四") }
        waitFor("the name") { text(again, R.id.tv_alipay_name) == "李四" }
        assertEquals("支付宝账号为空", toastOf { tap(again, R.id.btn_commit) })
        type(again, R.id.edit_alipay_num, "lisi@example.com")
        assertEquals("验证码为空", toastOf { tap(again, R.id.btn_commit) })
        type(again, R.id.edit_qrcode, "000000")
        assertEquals("验证码错误", toastOf { tap(again, R.id.btn_commit) })

        tap(again, R.id.btn_getqr)
        val verify = follow()
        // An empty string is a failed captcha: a retry toast, and the verify screen still
        // finishes.
        assertEquals("验证失败，请重试", toastOf { bridge(verify).getVerifyKey("") })
        assertTrue(verify.isFinishing)
        ShadowToast.reset()
        shadowOf(again).receiveResult(Intent(again, WebVerifyActivity::class.java), shadowOf(verify).resultCode, shadowOf(verify).resultIntent)
        // The wait only marks half a second of wall time, giving any late request room to land
        // before checking that no code was sent and no toast shown.
        val end = System.currentTimeMillis() + 500
        waitFor("a moment") { System.currentTimeMillis() > end }
        assertTrue(backend.col("sms").isEmpty() && ShadowToast.shownToastCount() == 0)
        assertEquals("", user("13800000002").s("zfb"))

        // The intent lambda runs after sign-in, so it clears the stored phone, and the form then
        // shows an empty phone field.
        val noPhone = open(AlipayInfoActivity::class.java, "13800000002", { LSPUtils.put("user_phone", "") }) { addProperty("idcard_real_name", "李四") }
        waitFor("the name") { text(noPhone, R.id.tv_alipay_name) == "李四" }
        assertEquals("", text(noPhone, R.id.tv_phone))
    }

    @Test
    fun userWithdrawsPartOfTheLoanBalanceToAlipayAndSeesTheBalanceAndRecordAfter() {
        val mine = mineTab()
        wallet(mine)
        val w = follow()
        waitFor("the balances") { text(w, R.id.tv_total) == "1016.60元" }
        w.window.decorView.findViewWithTag<View>("2").performClick()
        val wd = follow()
        // The form shows the loan balance, with tv_go_change, the masked id (4 digits, 11 stars, 3
        // digits) and the bound account below.
        waitFor("the withdrawal form") { text(wd, R.id.te_user_money) == "800.00元" }
        assertEquals("0.00元", text(wd, R.id.te_get_money))
        assertEquals("1200.00元", text(wd, R.id.te_wait_red))
        assertEquals("1101***********234", text(wd, R.id.edit_user_id_number))
        assertEquals("zhangsan@example.com", text(wd, R.id.ed_alipay_account))
        assertEquals("张三", text(wd, R.id.ed_alipay_name))
        wd.findViewById<View>(R.id.tv_go_change).performClick()
        // The change link starts the account screen with change=true, without bringing it up.
        assertTrue(nextIntent().getBooleanExtra("change", false))
        type(wd, R.id.ed_user_ger_money, "100")
        assertEquals("提交成功!", toastOf { tap(wd, R.id.btn_withdrawal) })
        assertTrue(wd.isFinishing)
        // 800.00 - 100 leaves 700.00 stored, and the wallet total falls from 1016.60 to 916.60.
        assertEquals("700.00", user("13800000001").s("loan_price"))
        val rec = backend.col("withdrawals").last()
        // The stored record takes uid, amount with two decimals, type codes and the account
        // holder's details from the signed-in user.
        assertEquals(listOf("1001", "100.00", "3", "2", "zhangsan@example.com", "张三", "zhangsan_wx", "13800000001"),
            listOf("uid", "price", "tx_type", "tx_function", "zfb", "zfb_name", "name", "tel").map { rec.s(it) })

        wallet(mine)
        val w2 = follow()
        waitFor("the new balances") { text(w2, R.id.tv_total) == "916.60元" }
        assertEquals("700.00元", text(w2, R.id.tv_wallet_loan))
        // The new record is the first row of the records screen's first tab, still under review.
        val records = menu(mine, "提现记录") as WithdrawalsRecordActivity
        val newest = rows(list(records.fragments[0]))[0]
        assertTrue(newest, newest.startsWith("提现金额 ¥100.00 提现时间：") && newest.endsWith("审核中"))
    }

    @Test
    fun withdrawalStopsAtTheUnsignedAgreementAndOffersTheSigningPage() {
        // A "type" of 3 opens the form on the 150.00 balance; gongmall "0" with a gongmall_url
        // makes the withdrawal stop at the agreement prompt.
        val wd = open(WithdrawalActivity::class.java, intent = { putExtra("type", 3) }) {
            addProperty("gongmall", "0"); addProperty("gongmall_url", "https://sign.example/contract")
        }
        waitFor("the form") { text(wd, R.id.te_user_money) == "150.00元" }
        type(wd, R.id.ed_user_ger_money, "10")
        tap(wd, R.id.btn_withdrawal)
        val ask = dialogWith("系统检测到你尚未签署服务协议\n请先签署服务协议再进行提现")
        // Both permissions are granted before tapping go, so the tap moves straight on to start
        // the signing page.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        ask.findViewById<View>(R.id.btn_go).performClick()
        val sign = nextIntent()
        assertEquals(listOf(WebActivity::class.java.name, "签署协议", "https://sign.example/contract"),
            listOf(sign.component!!.className, sign.getStringExtra("title"), sign.getStringExtra("url")))
        // The stopped withdrawal leaves the balance as it was and adds no 10.00 record.
        assertEquals("150.00", user("13800000001").s("gd_price"))
        assertTrue(backend.col("withdrawals").none { it.s("price") == "10.00" })
    }

    @Test
    fun withdrawalRefusesABadAmountAnUnverifiedUserAndAMissingMemberReply() {
        val wd = open(WithdrawalActivity::class.java, intent = { putExtra("type", 4) })
        waitFor("the form") { text(wd, R.id.te_user_money) == "66.60元" }
        // The amount checks run in order: blank, not above zero, then above the balance; 66.61 is
        // one cent over 66.60.
        assertEquals("请输入提现金额", toastOf { tap(wd, R.id.btn_withdrawal) })
        type(wd, R.id.ed_user_ger_money, "0")
        assertEquals("请输入正确的提现金额", toastOf { tap(wd, R.id.btn_withdrawal) })
        type(wd, R.id.ed_user_ger_money, "66.61")
        assertEquals("可提现余额不足", toastOf { tap(wd, R.id.btn_withdrawal) })
        assertFalse(wd.isFinishing)
        assertEquals("66.60", user("13800000001").s("partner_price"))

        // This user has a bound account but no id, so the refusal comes from verification, not
        // from a missing account.
        val unverified = open(WithdrawalActivity::class.java, "13800000002", { putExtra("type", 2) }) {
            addProperty("zfb", "lisi@example.com"); addProperty("zfb_name", "李四")
        }
        waitFor("the form") { text(unverified, R.id.te_user_money) == "200.00元" }
        type(unverified, R.id.ed_user_ger_money, "10")
        assertEquals("请先去认证", toastOf { tap(unverified, R.id.btn_withdrawal) })
        assertTrue(backend.col("withdrawals").none { it.s("uid") == "1002" })

        backend.stop()
        // Built with no extras and no new sign-in, after the backend has stopped, so the member
        // request fails and the tap reports it.
        val noReply = Robolectric.buildActivity(WithdrawalActivity::class.java, Intent(app, WithdrawalActivity::class.java)).setup().get()
        type(noReply, R.id.ed_user_ger_money, "10")
        assertEquals("请求错误，请返回重试", toastOf { tap(noReply, R.id.btn_withdrawal) })
    }

    @Test
    @Config(qualifiers = "h470dp")
    fun withdrawalRecordsListEveryStatusNewestFirstPageByPageAndFilterByTab() {
        val records = menu(mineTab(), "提现记录") as WithdrawalsRecordActivity
        val all = list(records.fragments[0])
        assertEquals("提现金额 ¥300.00 提现时间：2024-06-06 10:00:00 审核中", rows(all)[0])
        rowsChangeOnMainThread(backend, rowsOf(records.fragments[0], "mList")) { (all.parent as RefreshAndLoadView).autoRefresh() }
        // The backend failedPageLoadsAgain returns is kept for the rest of the test, and the page
        // counts as loaded again once mList holds 6 rows.
        backend = failedPageLoadsAgain(backend, "13800000001", all.parent as ViewGroup) { rowsOf(records.fragments[0], "mList").size == 6 }
        nextPage(all, "提现金额 ¥50.00 提现时间：2024-06-01 10:00:00 已完成")
        click(records.findViewById(R.id.activity_withdrawals_record_magic_indicator), "已驳回")
        // The rejected tab is fragments[3], and it lists only its status, newest first.
        val rejected = rows(list(records.fragments[3]), 2)
        assertEquals(listOf("提现金额 ¥250.00 提现时间：2024-06-05 10:00:00 已驳回", "提现金额 ¥100.00 提现时间：2024-06-02 10:00:00 已驳回"), rejected)
    }

    @Test
    fun yirongUserOpensIncomeDetailsAndSeesLoanAndRewardIncome() {
        val income = menu(mineTab(), "收入明细")
        // tv_2 opens the loan income and tv_3 the reward income; only the reward screen shows the
        // order total.
        income.findViewById<View>(R.id.tv_2).performClick()
        val loan = follow()
        assertEquals("贷款收入明细", text(loan, R.id.tv_title_text))
        val loanRows = rows(list(loan), 5)
        assertTrue(loanRows[0], loanRows[0].contains("赵小六  示例贷6号  120.0元"))
        assertTrue(loanRows[0].contains("结算时间：2024-06-06 10:00:00"))
        assertEquals(View.GONE, loan.findViewById<View>(R.id.tv_total).visibility)
        rowsChangeOnMainThread(backend, (loan as IncomeDetailActivity).mList) { refresh(loan) }
        income.findViewById<View>(R.id.tv_3).performClick()
        val reward = follow()
        assertEquals("奖励收入明细", text(reward, R.id.tv_title_text))
        val rewardRows = rows(list(reward), 2)
        assertTrue(rewardRows[0], rewardRows[0].contains("赵六") && rewardRows[0].contains("+200.0"))
        waitFor("the order count") { text(reward, R.id.tv_total) == "您的所有订单2单" }
        assertTrue(reward.findViewById<View>(R.id.tv_total).isShown)
    }

    @Test
    @Config(qualifiers = "h470dp")
    fun haotuikeUserOpensIncomeDetailsGroupedUnderMonthHeaders() {
        val income = menu(mineTab("13800000002"), "收入明细")
        // The second user is given the other income screen, where each month's header is a row of
        // its own above that month's rows.
        assertTrue(income is V2IncomeActivity)
        val shown = rows(list(income), 2)
        assertEquals(listOf("2024-06", "直推收益 2024-06-12 10:00:00 +30.00"), shown.take(2))
        nextPage(list(income), "直推收益 2024-05-13 10:00:00 +40.00")
        val more = rows(list(income))
        // After the next page, the new month's header sits four rows from the end, just above its
        // newest row.
        assertEquals(more.toString(), listOf("2024-05", "直推收益 2024-05-15 10:00:00 +60.00"), more.takeLast(4).take(2))
    }

    // ---- H. Team, friends and performance ----

    @Test
    @Config(qualifiers = "h600dp")
    fun userOpensMyTeamAndSwitchesFromMembersToTeamResults() {
        val team = menu(mineTab(), "我的团队")
        assertEquals("黄三 时间：2024-12-12 12:00:00 0.00元", rows(list(team), 5)[0])
        // The second child of rb_member's parent is the team-results button.
        rowsChangeOnMainThread(backend, rowsOf(team, "mList")) { team.findViewById<RadioButton>(R.id.rb_member).let { (it.parent as ViewGroup).getChildAt(1).performClick() } }
        waitFor("team results") { rows(list(team))[0].startsWith("李四 ") }
        assertTrue(rows(list(team))[0], rows(list(team))[0].contains("200.00元") && rows(list(team))[0].contains("渠道经理"))
        // Back to members while the next page of results is on its way: that page, which comes
        // first, changes no rows; the members' first page is the first change.
        val shown = rowsOf(team, "mList")
        val before = shown.toList()
        // While the backend's lock is held, the pull-up's page request, and the tap back to
        // members, both happen before that page can be answered.
        synchronized(backend) {
            pullUp(list(team).parent as ViewGroup)
            // A thread named HTTP-Dispatcher in BLOCKED state is taken as the sign that the page
            // request is waiting on the held lock.
            waitFor("the next page's request") { Thread.getAllStackTraces().keys.any { it.name == "HTTP-Dispatcher" && it.state == Thread.State.BLOCKED } }
            team.findViewById<RadioButton>(R.id.rb_member).performClick()
        }
        val looper = shadowOf(android.os.Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10000
        // Runs the main looper by hand, one task at a time, sleeping 10 ms when idle, until the
        // rows first change or 10 s pass; first then holds that first change.
        while (shown == before && System.currentTimeMillis() < end) if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
        val first = shown.toList()
        waitFor("the members") { rows(list(team))[0].startsWith("黄三 ") }
        // If the late results page had landed after the members, the rows would differ from the
        // first change.
        assertEquals("a late page changed the rows", first, shown.toList())
    }

    @Test
    fun yirongUserOpensMyFriendsAndSeesDirectValidAllAndPartnerContacts() {
        val contacts = menu(mineTab(), "我的好友")
        assertEquals("我的通讯录", text(contacts, R.id.tv_title_text))
        // Looked up on each call, since switching filters or to partners can replace the fragment
        // in framelayout.
        val frag = { (contacts as MailListActivity).supportFragmentManager.findFragmentById(R.id.framelayout)!! }
        var shown = rows(list(frag()), 5)
        // The first row is a header with the filters and the head count; the contacts follow it.
        assertEquals("有效 无效 全部 共4人", shown[0])
        assertTrue(shown[1], shown[1].startsWith("吴九 贷款佣金: 0.00元 时间：2024-08-08 12:00:00"))
        rowsChangeOnMainThread(backend, rowsOf(list(frag()))) { click(list(frag()), "全部") }
        waitFor("all contacts") { rows(list(frag()))[0].endsWith("共6人") }
        contacts.findViewById<View>(R.id.rb_partner).performClick()
        waitFor("the partner list") { rows(list(frag()))[0] == "已成功辅导：3位" }
        shown = rows(list(frag()), 4)
        assertTrue(shown[1], shown[1].contains("合伙人佣金:") && shown[1].contains("时间：2024-07-07 12:00:00") && shown[1].contains("直推放款："))
    }

    @Test
    fun haotuikeUserOpensMyFriendsSortsDirectReferralsAndSeesTheTeam() {
        val mine = mineTab("13800000002")
        // Set after sign-in and before the screen opens, so the friend lists load this member's
        // level.
        user("13800000009").addProperty("level_num", "2")
        user("13800000009").addProperty("level_name", "渠道经理")
        val friends = menu(mine, "我的好友") as MyFriendActivity
        val direct = friends.fragments[0]
        waitFor("the headcount") { direct.requireView().findViewById<TextView>(R.id.activity_myfriend_num).text == "当前人数：6人" }
        val rv = list(direct, R.id.activity_myfriend_rv)
        assertTrue(rows(rv, 5)[0], rows(rv)[0].contains("黄三") && rows(rv)[0].contains("加入时间：2024-12-12 12:00:00"))
        rowsChangeOnMainThread(backend, rowsOf(direct, "mList")) { (rv.parent as RefreshAndLoadView).autoRefresh() }
        val sort = direct.requireView().findViewById<View>(R.id.activity_myfriend_opera_sov)
        // The first tap sorts by own results ascending, the second tap descending.
        click(sort, "个人业绩")
        waitFor("ascending by own results") { rows(rv)[0].contains("秦六") }
        click(sort, "个人业绩")
        waitFor("descending by own results") { rows(rv)[0].contains("陈一") }
        assertEquals("陈一 v2 ID：1009 团队人数：0人 加入时间：2024-10-10 12:00:00 40.00元 个人业绩 0.00元 团队业绩", rows(rv)[0])
        click(friends.findViewById(R.id.activity_myfriend_magic_indicator), "我的团队")
        val team = friends.fragments[1]
        assertTrue(rows(list(team, R.id.activity_myfriend_rv), 5)[0].contains("团队人数：0人"))
        // The team tab shows the same headcount as the direct tab.
        assertEquals("当前人数：6人", team.requireView().findViewById<TextView>(R.id.activity_myfriend_num).text.toString())
        val teamRefresh = list(team, R.id.activity_myfriend_rv).parent as RefreshAndLoadView
        rowsChangeOnMainThread(backend, rowsOf(team, "mList")) { teamRefresh.autoRefresh() }
    }

    @Test
    fun yirongUserOpensMyPerformanceAndSeesTotalsAndMonthlyRows() {
        val perf = menu(mineTab(), "我的业绩")
        val shown = rows(list(perf), 3)
        // The first row is the totals table; month rows follow, newest first.
        assertEquals("业绩汇总 贷款金额 信用卡张数 得分 直推 8000 5 50 团队 20000 9 100 合伙人 2000 1 10", shown[0])
        assertTrue(shown[1], shown[1].startsWith("2024-06") && shown[1].contains("5000 3 30"))
        assertTrue(shown[2].startsWith("2024-05"))
        rowsChangeOnMainThread(backend, (perf as MyPerformanceActivity).mList) { refresh(perf) }
    }

    @Test
    fun haotuikeUserOpensMyResultsRevealsAMaskedPhoneAndSeesTheTeamTab() {
        val mine = mineTab("13800000002")
        // A phone of only four digits still masks to the prefix and stars, leaving nothing after
        // them.
        user("13800000010").addProperty("phone", "1380")
        val results = menu(mine, "我的业绩") as V2MyResults
        waitFor("the total") { text(results, R.id.tv_total_amount) == "40.00" }
        // The level line states how much commission is left before the next level.
        assertEquals("当前级别：V1，距离升到下一级还需460.00佣金！", text(results, R.id.activity_myresults_level))
        val rv = list(supportFragment(results, 0), R.id.fragment_resilts_rv)
        assertTrue(rows(rv, 5)[0], rows(rv)[0].contains("138****0009"))
        assertTrue(rows(rv).toString(), rows(rv).any { it.contains("138**** ") })
        // The eye icon in the first row swaps its masked phone for the full one.
        rv.getChildAt(0).findViewById<View>(R.id.call_eyes_iv).performClick()
        waitFor("the full phone") { rows(rv)[0].contains("13800000009") }
        val direct = supportFragment(results, 0)
        rowsChangeOnMainThread(backend, rowsOf(direct, "mData")) { (rv.parent as RefreshAndLoadView).autoRefresh() }
        click(results.findViewById(R.id.activity_myresults_mi), "团队业绩")
        val teamTab = supportFragment(results, 1)
        val team = list(teamTab, R.id.fragment_resilts_rv)
        assertTrue(rows(team, 5)[0].contains("张数：1"))
        rowsChangeOnMainThread(backend, rowsOf(teamTab, "mData")) { (team.parent as RefreshAndLoadView).autoRefresh() }
        // a row of a price type neither tab names shows no count left in its reused view
        user("13800000009").addProperty("price_type", "5")
        // Each tab is refreshed in turn and must show its first row without a count.
        for ((i, l) in listOf(0 to rv, 1 to team)) {
            supportFragment(results, i).requireView().findViewById<RefreshAndLoadView>(R.id.fragment_results_rlv).autoRefresh()
            waitFor("tab $i's first row without a count") { !rows(l)[0].contains("张数") }
        }
    }

    @Test
    @Config(qualifiers = "h470dp")
    fun haotuikeResultsAndFriendsAskAgainForAPageWhoseLoadFailed() {
        // Each list must first hold a page of 5 rows; after a failed load is tried again it must
        // hold 6.
        fun failedPage(f: Fragment, rv: Int, field: String) {
            waitFor("a first page") { rowsOf(f, field).size == 5 }
            backend = failedPageLoadsAgain(backend, "13800000002", list(f, rv).parent as ViewGroup) { rowsOf(f, field).size == 6 }
        }
        val results = open(V2MyResults::class.java, "13800000002")
        failedPage(supportFragment(results, 0), R.id.fragment_resilts_rv, "mData")
        click(results.findViewById(R.id.activity_myresults_mi), "团队业绩")
        failedPage(supportFragment(results, 1), R.id.fragment_resilts_rv, "mData")
        val friends = open(MyFriendActivity::class.java, "13800000002")
        failedPage(friends.fragments[0], R.id.activity_myfriend_rv, "mList")
        click(friends.findViewById(R.id.activity_myfriend_magic_indicator), "我的团队")
        failedPage(friends.fragments[1], R.id.activity_myfriend_rv, "mList")
    }

    private fun supportFragment(a: V2MyResults, i: Int): Fragment {
        var f: Fragment? = null
        // Polls until the manager holds an i-th fragment whose view exists, so the index follows
        // the manager's fragment order.
        waitFor("page $i") { f = a.supportFragmentManager.fragments.getOrNull(i); f?.view != null }
        return f!!
    }

    @Test
    @Config(qualifiers = "h470dp")
    fun deputyAndGeneralManagersOpenTheirDetailsAndLoadTheNextPage() {
        val details = menu(mineTab(), "副总经理明细")
        assertEquals("副总经理明细", text(details, R.id.tv_title_text))
        assertEquals("陈一 2024-05-06 10:00:00 +594.00", rows(list(details))[0])
        // The total counts all orders, not only the rows on the first page.
        assertEquals("您的所有订单6单", text(details, R.id.tv_total))
        nextPage(list(details), "赵六 2024-05-01 10:00:00 +99.00")
        rowsChangeOnMainThread(backend, (details as ManagerDetailsActivity).mList) { refresh(details) }
        // A fresh Mine tab with dailiflag "2" shows the general manager entry in the menu, and the
        // screen it opens takes that title.
        val gm = menu(mineTab { addProperty("dailiflag", "2") }, "总经理明细")
        assertEquals("总经理明细", text(gm, R.id.tv_title_text))
    }

    @Test
    fun emptyAccountsSeeZeroResultsAndTheTopLevelSeesNoNextLevel() {
        // A user with no records still gets a totals row, with every figure 0.
        val perf = open(MyPerformanceActivity::class.java, "13800000003")
        waitFor("zero totals") { rows(list(perf))[0].endsWith("直推 0 0 0 团队 0 0 0 合伙人 0 0 0") }
        // At level_num 9 there is no next level, so the level line changes to its top-level
        // message and the total is 0.00.
        val results = open(V2MyResults::class.java, "13800000010") { addProperty("level_num", "9") }
        waitFor("the level") { text(results, R.id.activity_myresults_level) == "已经是最高级别了，快去做单拿佣金吧！" }
        assertEquals("0.00", text(results, R.id.tv_total_amount))
        // The intent lambda stops the backend after sign-in and before the screen is built, so its
        // request fails, and the loading dialog must still close.
        open(V2MyResults::class.java, "13800000010", { backend.stop() })
        waitFor("the failed request's loading closed") { !ShadowDialog.getLatestDialog().isShowing }
    }
}
