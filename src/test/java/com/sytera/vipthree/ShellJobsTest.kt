/*
 * Robolectric tests for the shell screens that open when the shell account signs in on the main
 * login screen: sign-in, the home feed of banners, hot videos and articles, the article web
 * sign-in, the Mine tab, editing info, settings and customer service. Most tests go through
 * enterShell, which types the shell credentials, takes the ShellMainActivity from follow() and
 * waits for the feed. Screens started from taps are checked through the intents popped in order
 * from the application's shadow, and the LSPUtils keys shell_phone, shell_uid and shell_id carry
 * the session between screens. Some tests set those keys directly to open a shell screen without
 * signing in.
 */
package com.sytera.vipthree

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.StubBackend
import com.cynovia.ShellChangeInfoActivity
import com.cynovia.ShellLoginActivity
import com.cynovia.ShellMainActivity
import com.cynovia.ShellServiceActivity
import com.cynovia.ShellSettingActivity
import com.cynovia.ShellWebActivity
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.ui.LoginActivity
import com.sytera.vipthree.ui.WebActivity
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // tall enough for the whole home feed below its header
class ShellJobsTest {
    /**
     * A getter, so every use reads the current application's shadow and its queue of started
     * intents.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * The shop URL prefix; tests append an action name and its parameters to it.
     */
    private val shop = BuildConfig.SHELL_SHOP_HOST + "/index.php?g=App&m=Shop&a="
    /**
     * The member auto-login URL for account 9001 that shell web pages load before their real page.
     */
    private val loginAuto = BuildConfig.SHELL_MEMBER_HOST + "/index.php?g=App&m=Member&a=login_auto&id=9001&input_type=1"

    /** Types phone and password on the main sign-in screen and taps 登录. */
    private fun signInOnLoginScreen(phone: String, password: String): LoginActivity {
        // The main LoginActivity, not the shell's own, is where the shell account is detected.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edit_phone).setText(phone)
        login.findViewById<EditText>(R.id.edit_psw).setText(password)
        Thread.sleep(500) // a second tap within 500 ms is dropped as a double tap
        login.findViewById<View>(R.id.btn_login).performClick()
        return login
    }

    /** Signs in with the shell account and waits for the shell's home feed. */
    private fun enterShell(): ShellMainActivity {
        signInOnLoginScreen("19900000000", "123456")
        val shell = follow() as ShellMainActivity
        // The newest article's title is the last feed item to appear, so seeing it means the feed
        // is filled.
        waitFor("the home feed") { visibleTexts(shell.window.decorView).contains("生活小贴士3") }
        return shell
    }

    private fun tap(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * Declared non-null, so it throws if no start is queued rather than returning null.
     */
    private fun nextStarted(): Intent = app.nextStartedActivity

    /**
     * The shell users collection holds the one account these tests edit.
     */
    private fun shellUser(b: StubBackend): JsonObject = b.col("shell_users")[0]

    private fun web(a: Activity) = shadowOf(a.findViewById<WebView>(R.id.webview))

    @Test
    fun signingInWith19900000000OpensTheShellWithoutAMainAppSession() {
        startBackend()
        val login = signInOnLoginScreen("19900000000", "123456")
        val shell = follow()
        assertTrue(shell is ShellMainActivity)
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertTrue(login.isFinishing)
        // The shell keys are filled with the account's phone and id, while the main app's token
        // stays empty.
        assertEquals("19900000000", LSPUtils["shell_phone"])
        assertEquals("9001", LSPUtils["shell_uid"])
        assertEquals("9001", LSPUtils["shell_id"])
        assertEquals("", LSPUtils["token"])
    }

    @Test
    fun aWrongShellPasswordShowsTheServersMessageAndLetsTheUserTryAgain() {
        startBackend()
        val login = signInOnLoginScreen("19900000000", "000000")
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        assertNull(app.nextStartedActivity)
        assertFalse(login.isFinishing)
        // The progress dialog must be dismissed after the refusal so the user can retry.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // A refused sign-in stores no shell uid.
        assertEquals("", LSPUtils["shell_uid"])
    }

    @Test
    fun aShellSignInThatCannotReachTheServerSaysSoOnEitherSignInScreen() {
        // The backend is started and stopped at once so every request fails to connect.
        startBackend().stop()
        val main = signInOnLoginScreen("19900000000", "123456")
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "连接服务器失败，请重试" && !ShadowDialog.getLatestDialog().isShowing }
        assertFalse(main.isFinishing)
        // Resets toasts so the second wait cannot pass on the first screen's message.
        ShadowToast.reset()
        val login = Robolectric.buildActivity(ShellLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.edit_phone).setText("19900000000")
        login.findViewById<EditText>(R.id.edit_psw).setText("123456")
        login.findViewById<View>(R.id.btn_login).performClick()
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "连接服务器失败，请重试" }
        assertFalse(login.isFinishing)
    }

    @Test
    fun theShellHomeShowsBannersHotVideosAndArticlesThatOpenAndRefresh() {
        val backend = startBackend()
        val shell = enterShell()
        assertEquals(shell.getString(R.string.app_name), shell.findViewById<TextView>(R.id.tv_title).text.toString())
        val texts = visibleTexts(shell.window.decorView)
        assertTrue(texts.containsAll(listOf("生活小贴士3", "2024-06-03", "30已阅读", "生活小贴士1")))
        // A Banner's first child is its ViewPager, and the adapter's count is the number of banner
        // pages.
        fun pages(id: Int) = (shell.findViewById<Banner>(id).getChildAt(0) as ViewPager).adapter!!.count
        assertEquals(2, pages(R.id.banner))
        assertEquals(1, pages(R.id.banner4))
        val videos = shell.findViewById<LinearLayout>(R.id.ll_hotvideo)
        assertEquals(2, videos.childCount)

        val list = shell.findViewById<RecyclerView>(R.id.swipe_target)
        // Position 1 of the feed is the article with id 9103; its intent carries a_id and an empty
        // url, so the page is loaded by id.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        nextStarted().let {
            assertEquals(ShellWebActivity::class.java.name, it.component!!.className)
            assertEquals("9103", it.getStringExtra("a_id"))
            assertEquals("", it.getStringExtra("url"))
        }
        videos.getChildAt(0).performClick()
        // Video links use the Index module instead of Shop, with the video's id appended.
        assertEquals(shop.replace("Shop&a=", "Index&a=") + "video&id=9101", nextStarted().getStringExtra("url"))
        val banner = shell.findViewById<Banner>(R.id.banner4).getChildAt(0) as ViewPager
        (0 until banner.childCount).map { banner.getChildAt(it) }.first().performClick()
        assertEquals(backend.host + "/shell/index.php?g=App&m=Shop&a=index_vip&type=0", nextStarted().getStringExtra("url"))

        // The add holds the backend's monitor, so it cannot interleave with code that synchronizes
        // on the same object.
        synchronized(backend) {
            backend.col("shell_articles").add(JsonObject().apply {
                addProperty("id", "9104"); addProperty("flag", "1"); addProperty("title", "生活小贴士4")
                addProperty("time", "2024-06-04"); addProperty("cishu", "0"); addProperty("hot", "1")
            })
        }
        shell.findViewById<SmartRefreshLayout>(R.id.swipeToLoadLayout).autoRefresh()
        waitFor("the refreshed feed") { visibleTexts(shell.window.decorView).contains("生活小贴士4") }
        // The new article is flagged hot, so the hot-video row grows from 2 to 3.
        assertEquals(3, videos.childCount)

        backend.stop()
        shell.findViewById<SmartRefreshLayout>(R.id.swipeToLoadLayout).autoRefresh()
        waitFor("the failed refresh to end and say so") {
            // A failed refresh must both show the connection toast and end the refreshing header.
            ShadowToast.getTextOfLatestToast() == "连接服务器失败，请重试" && "正在刷新…" !in visibleTexts(shell.window.decorView)
        }
    }

    @Test
    fun anArticleOpensAfterTheWebSignInAndBackToTheSignInPageClosesIt() {
        val backend = startBackend()
        val shell = enterShell()
        shell.findViewById<RecyclerView>(R.id.swipe_target).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val page = follow()
        assertEquals("商城", page.findViewById<TextView>(R.id.tv_title).text.toString())
        // The article page first loads the auto-login URL; the article itself waits for that page
        // to finish.
        assertEquals(loginAuto, web(page).lastLoadedUrl)
        // onPageFinished is called by hand because Robolectric's WebView never finishes a load
        // itself.
        web(page).webViewClient.onPageFinished(page.findViewById(R.id.webview), loginAuto)
        waitFor("the article") { web(page).lastLoadDataWithBaseURL?.data?.contains("生活小贴士3的正文") == true }
        // Opening the article raises its read count on the server from the feed's 30 to 31.
        assertEquals("31", backend.find("shell_articles", "id", "9103").get("cishu").asString)

        tap(shell, R.id.tv_shop)
        val shopPage = follow()
        val view = shopPage.findViewById<WebView>(R.id.webview)
        web(shopPage).webViewClient.onPageFinished(view, loginAuto)
        // Once the auto-login page finishes, the shop page loads the VIP index.
        assertEquals(shop + "index_vip&type=0", web(shopPage).lastLoadedUrl)
        // Pushes both URLs into the shadow history, which canGoBack and goBack rely on.
        listOf(loginAuto, shop + "index_vip&type=0").forEach { web(shopPage).pushEntryToHistory(it) } // as a browser records them
        shopPage.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // With history behind it, back navigates in the web view instead of closing the screen.
        assertFalse(shopPage.isFinishing)
        web(shopPage).webViewClient.onPageFinished(view, loginAuto)
        // When the auto-login page finishes a second time, after the shop page was reached, the
        // screen closes rather than showing sign-in again.
        assertTrue(shopPage.isFinishing)
    }

    @Test
    fun aMissingArticleShowsAccessError() {
        startBackend()
        // Setting shell_uid directly stands in for signing in, which is all ShellWebActivity reads
        // here.
        LSPUtils.put("shell_uid", "9001")
        val page = Robolectric.buildActivity(ShellWebActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            ShellWebActivity::class.java).putExtra("a_id", "1").putExtra("url", "")).setup().get()
        web(page).webViewClient.onPageFinished(page.findViewById(R.id.webview), loginAuto)
        waitFor("the error") { ShadowToast.getTextOfLatestToast() == "访问出错" }
        // On the error, no article HTML is loaded.
        assertNull(web(page).lastLoadDataWithBaseURL)
    }

    @Test
    fun theMineTabShowsMyPhoneAndLeadsToOrdersInfoSettingsAndService() {
        startBackend()
        val shell = enterShell()
        tap(shell, R.id.rb_mine)
        assertEquals("我的", shell.findViewById<TextView>(R.id.tv_title).text.toString())
        // The Mine tab hides the feed's refresh layout and shows the ll_mine panel.
        assertEquals(View.GONE, shell.findViewById<View>(R.id.swipeToLoadLayout).visibility)
        waitFor("my phone") { shell.findViewById<TextView>(R.id.tv_phone).text.toString() == "19900000000" }
        assertTrue(visibleTexts(shell.window.decorView).containsAll(listOf("我的订单", "我的资料", "设置", "联系客服")))

        tap(shell, R.id.rl_order)
        // My orders opens the shop's member page with page_type=order.
        assertEquals(shop + "member&page_type=order", nextStarted().getStringExtra("url"))
        // Each of the other three rows starts its own activity class, checked in turn from the
        // intent queue.
        for ((id, cls) in listOf(R.id.rl_myinfo to ShellChangeInfoActivity::class.java,
                R.id.rl_setting to ShellSettingActivity::class.java, R.id.rl_lxkf to ShellServiceActivity::class.java)) {
            tap(shell, id)
            assertEquals(cls.name, nextStarted().component!!.className)
        }
        tap(shell, R.id.rb_tkhome)
        assertEquals(View.VISIBLE, shell.findViewById<View>(R.id.swipeToLoadLayout).visibility)
        // Returning to the home radio shows the feed and hides the Mine panel again.
        assertEquals(View.GONE, shell.findViewById<View>(R.id.ll_mine).visibility)
    }

    @Test
    fun editingMyInfoFillsTheFormSavesItAndCloses() {
        val backend = startBackend()
        val shell = enterShell()
        tap(shell, R.id.rb_mine)
        tap(shell, R.id.rl_myinfo)
        val form = follow()
        val name = form.findViewById<EditText>(R.id.edit_name)
        // The form is filled from the server asynchronously, so the name is polled.
        waitFor("my info") { name.text.toString() == "体验用户" }
        assertEquals("19900000000", form.findViewById<TextView>(R.id.tv_phone).text.toString())
        assertEquals("体验用户", form.findViewById<EditText>(R.id.edit_nickname).text.toString())
        form.findViewById<EditText>(R.id.edit_wxnum).setText("tiyan01")
        form.findViewById<EditText>(R.id.edit_reciveradd).setText("上海市浦东新区1号")
        tap(form, R.id.tv_commit)
        // A successful save closes the form, and the new WeChat-id and address values are stored
        // in the shell user's row.
        waitFor("the save") { form.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals("tiyan01", shellUser(backend).get("weixin").asString)
        assertEquals("上海市浦东新区1号", shellUser(backend).get("address").asString)
    }

    @Test
    fun myInfoRefusesBlankFieldsAndShowsARefusedSave() {
        val backend = startBackend()
        LSPUtils.put("shell_uid", "9001")
        LSPUtils.put("shell_phone", "19900000000")
        val form = Robolectric.buildActivity(ShellChangeInfoActivity::class.java).setup().get()
        val fields = listOf(R.id.edit_name, R.id.edit_nickname, R.id.edit_wxnum, R.id.edit_reciveradd)
            .map { form.findViewById<EditText>(it) }
        waitFor("my info") { fields[0].text.toString() == "体验用户" }
        // Every field gets a single space, so the check must treat whitespace as empty.
        fields.forEach { it.setText(" ") }
        // Each commit names the first blank field in order. That field is then filled with "x", so
        // the next commit names the following one: name, nickname, WeChat id, then address.
        for ((field, message) in fields.zip(listOf("姓名为空", "昵称为空", "微信号为空", "收货地址为空"))) {
            tap(form, R.id.tv_commit)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            field.setText("x")
        }
        // With every field filled, emptying the users collection leaves only the server's refusal
        // to report.
        synchronized(backend) { backend.col("shell_users").clear() }
        tap(form, R.id.tv_commit)
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "用户不存在" }
        assertFalse(form.isFinishing)
    }

    @Test
    fun settingsOpenTheAgreementsAndExitReturnsToSignIn() {
        startBackend()
        val shell = enterShell()
        tap(shell, R.id.rb_mine)
        tap(shell, R.id.rl_setting)
        val settings = follow()
        tap(settings, R.id.tv_shell_zcxy)
        val agreement = follow()
        // The registration agreement opens in the main app's WebActivity with a title and a fixed
        // URL; the privacy terms are checked only through their intent's extras.
        assertTrue(agreement is WebActivity)
        assertEquals("注册协议", agreement.findViewById<TextView>(R.id.tv_title_text).text.toString())
        assertEquals("https://shell.example/registerPro.html", web(agreement).lastLoadedUrl)
        tap(settings, R.id.tv_shell_ystk)
        nextStarted().let {
            assertEquals("隐私条款", it.getStringExtra("title"))
            assertEquals("https://shell.example/privacyPolicy.html", it.getStringExtra("url"))
        }

        tap(settings, R.id.tv_exit)
        val next = nextStarted()
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // Exit starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes settings, but leaves
        // shell_uid stored.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(settings.isFinishing)
        assertEquals("9001", LSPUtils["shell_uid"])
    }

    @Test
    fun customerServiceShowsItsPageAndBackClosesIt() {
        startBackend()
        val shell = enterShell()
        tap(shell, R.id.rb_mine)
        tap(shell, R.id.rl_lxkf)
        val service = follow()
        assertTrue(service is ShellServiceActivity)
        assertTrue(visibleTexts(service.window.decorView).contains("联系客服"))
        // The back icon finishes the service screen directly.
        tap(service, R.id.ivBack)
        assertTrue(service.isFinishing)
    }
}
