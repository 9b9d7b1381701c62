/*
 * Robolectric tests that drive the app's launch, launch advert, consent, sign-in, WeChat,
 * fingerprint, registration, password and account journeys end to end against a StubBackend. Every
 * test starts a backend first, then launches an activity, and checks what it shows, what it starts
 * next and what it writes to LSPUtils. LSPUtils is the state the app and the tests share: tests
 * seed keys such as app_ip, user_agreement or fingerprint flags before launching, and the app
 * writes the session back there. The private helpers wrap view lookup, clock control,
 * started-intent checks, the captcha round trip and form posts, so the test bodies read as user
 * steps.
 */
package com.sytera.vipthree

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.StubBackend
import com.google.gson.JsonParser
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.ui.*
import com.sytera.vipthree.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartupJobsTest {
    /**
     * A getter rather than a stored value, so each access reads the application Robolectric holds
     * at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The view type is chosen at the call site. A wrong type fails with a ClassCastException where
     * the view is used.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    private fun Activity.text(id: Int) = v<TextView>(id).text.toString()
    private fun Activity.type(id: Int, s: String) = v<EditText>(id).setText(s)
    private fun Activity.fill(vararg f: Pair<Int, String>) = f.forEach { (id, s) -> type(id, s) }
    private fun Activity.tap(id: Int) = v<View>(id).performClick()

    /** Lets time pass on the device clock (timers, the double-tap guard). */
    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The next activity the app starts, without bringing it up. */
    private fun started(): Intent {
        var i: Intent? = null
        // Consumes the intent from the started-activity queue, so the next call to started, opens
        // or nothingOpens sees the start after this one.
        waitFor("an activity to start") { i = shadowOf(app).nextStartedActivity; i != null }
        return i!!
    }

    /**
     * Compares class names from the intent's component, so only the class is checked, not extras
     * or flags.
     */
    private fun opens(cls: Class<*>) = assertEquals(cls.name, started().component!!.className)
    /**
     * Checks the queue as it is now, without waiting. Tests first let time pass with pass so that
     * pending timers get a chance to start something.
     */
    private fun nothingOpens() = assertNull(shadowOf(app).nextStartedActivity)
    /**
     * This can be null before any dialog is shown. The waits below use a safe call for that
     * reason.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
    private fun toast(t: String) = waitFor("toast $t") { lastToast() == t }

    /**
     * The not-null assertion makes a missing user fail the test here rather than later.
     */
    private fun user(b: StubBackend, phone: String) = b.find("users", "phone", phone)!!
    /**
     * A missing property reads as an empty string, which is what the tests expect for an unset
     * password or push id.
     */
    private fun field(b: StubBackend, phone: String, k: String) = user(b, phone).get(k)?.asString ?: ""

    private fun launchSplash(consented: Boolean = true): SplashActivity {
        // Writes the consent only when asked. With consented false the key stays absent, so the
        // splash shows its consent dialog.
        if (consented) LSPUtils.put("user_agreement", 1)
        // Both storage permissions are granted before the activity is built, so the launch finds
        // them already granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // setup runs create, start and resume, so the splash's startup work begins at once.
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    private fun openLogin(b: StubBackend): LoginActivity {
        // Stores the backend host under app_ip, the key the splash flow fills in (see the first
        // test), so sign-in can be opened without running the splash.
        LSPUtils.put("app_ip", b.host)
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    private fun openSettings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun signInOnScreen(login: Activity, phone: String, password: String) {
        // Fills phone and password first, so the button's enabled state is updated before the tap.
        login.fill(R.id.edit_phone to phone, R.id.edit_psw to password)
        Thread.sleep(510) // the button drops a second tap within 500 ms
        login.tap(R.id.btn_login)
    }

    /** A phone with fingerprint hardware, a finger enrolled and a secure lock screen. */
    private fun fingerprintPhone(): ShadowFingerprintManager {
        // The fingerprint phone needs all three: the system feature, a secure keyguard, and
        // hardware with one enrolled finger.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        // Returns the shadow so a test can later make authentication succeed or fail on demand.
        return Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java)).apply {
            setIsHardwareDetected(true)
            setDefaultFingerprints(1)
        }
    }

    /** Passes the captcha as WebVerifyActivity's page does: its jsBridge hands the ticket back to the caller. */
    private fun passCaptcha(caller: Activity, reply: String = "验证码发送成功") {
        // The captcha page must be the next start and must be started for a result with
        // WebVerifyActivity.webVerifyCode, or the caller would not receive the ticket.
        val req = started()
        assertEquals(WebVerifyActivity::class.java.name, req.component!!.className)
        assertEquals(WebVerifyActivity.webVerifyCode, shadowOf(caller).nextStartedActivityForResult.requestCode)
        // Builds the verify activity from the very intent the caller sent, so its extras are the
        // real ones.
        val verify = Robolectric.buildActivity(WebVerifyActivity::class.java, req).setup().get()
        val web = verify.v<WebView>(R.id.web)
        assertEquals("file:///android_asset/web/Android.html", shadowOf(web).lastLoadedUrl)
        (shadowOf(web).getJavascriptInterface("jsBridge") as JsBridge).getVerifyKey("""{"randstr":"@r1","ticket":"t1"}""")
        // Sending the ticket must finish the verify screen.
        assertTrue(verify.isFinishing)
        // Hands the verify activity's result code and intent back to the caller as
        // onActivityResult would, which triggers the SMS request.
        shadowOf(caller).receiveResult(req, shadowOf(verify).resultCode, shadowOf(verify).resultIntent)
        // The default reply is the success toast. The forgotten-password test passes a different
        // message for an unregistered phone.
        toast(reply)
    }

    /**
     * Takes the first SMS record for the phone. If there is none, first throws and the test fails.
     */
    private fun smsCode(b: StubBackend, phone: String) = b.col("sms").first { it["phone"].asString == phone }["code"].asString

    /** The web page the app opened, with its loaded address. */
    private fun webPage(): Pair<WebActivity, WebView> {
        val page = follow() as WebActivity
        // The page's R.id.webview is returned with it, so callers can read its loaded URL through
        // the shadow.
        return page to page.v(R.id.webview)
    }

    /**
     * Pairs the title text with the last loaded URL, so whole lists of pages compare in a single
     * assertion.
     */
    private fun openedPage() = webPage().let { (page, web) -> page.text(R.id.tv_title_text) to shadowOf(web).lastLoadedUrl }

    /** Submits a stand-in page's form as the web view would; returns where the page then sends it. */
    private fun submitPage(url: String, form: String): String {
        // Posts the form to the backend's page over a plain HTTP connection, outside the WebView.
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(form.toByteArray()) }
        // Pulls the target from the first location.href='...' in the reply body. The !! fails the
        // test if the page returns no redirect.
        return Regex("location.href='([^']*)'").find(c.inputStream.use { String(it.readBytes()) })!!.groupValues[1]
    }

    /**
     * Type "0" with an empty url is an advert that only counts down, and tapping its image opens
     * nothing. Type "1" opens its url in a web page (see the tapping test).
     */
    private fun addAdvert(b: StubBackend, type: String, url: String) = b.col("ads").add(JsonParser.parseString(
        """{"id":"1","img":"${b.host}/img/ad.png","type":"$type","url":"$url","start":"","create_time":""}""").asJsonObject)

    // ---- J1 launch ----

    @Test
    fun firstLaunchAsksConsentThenChecksHostAndVersionAndOpensSignIn() {
        val stub = startBackend()
        // Not consenting leaves user_agreement unset, so the consent dialog must be showing and
        // the key still absent.
        val splash = launchSplash(consented = false)
        val dialog = dialog()
        assertTrue(dialog.isShowing)
        assertFalse(LSPUtils.contain("user_agreement"))

        // Accepting stores the consent and lets startup go on: it checks the host, records the
        // version code and opens sign-in.
        dialog.findViewById<View>(R.id.tvOk).performClick()
        assertTrue(LSPUtils.contain("user_agreement"))
        opens(LoginActivity::class.java)
        assertEquals(stub.host, LSPUtils.get("app_ip"))
        assertEquals(30000008, LSPUtils.get("LastVersionCode", 0))
        // With no fingerprint hardware set up, startup records phone_doesno_fingerprint as true.
        // The saved-session test sees false on a fingerprint phone.
        assertTrue(LSPUtils.get("phone_doesno_fingerprint", false))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun launchWithASavedSessionSignsInAgainAndOpensTheMainTabs() {
        val stub = startBackend()
        signIn(stub)
        fingerprintPhone()
        // The user's pattern_type must reach LSPUtils as promotion_model once the saved session
        // signs in again.
        user(stub, "13800000001").addProperty("pattern_type", "2")

        launchSplash()
        assertTrue(follow() is TabActivity)
        assertEquals("2", LSPUtils.get("promotion_model"))
        assertEquals(field(stub, "13800000001", "token"), LSPUtils.get("token"))
        assertFalse(LSPUtils.get("phone_doesno_fingerprint", true))
    }

    @Test
    fun launchAfterAHundredDaysOrWithARevokedSessionOpensSignIn() {
        val stub = startBackend()
        signIn(stub)
        // Sign-in time is set 101 days back: 101 × 24 × 3600 × 1000 ms is past the hundred-day
        // limit, so startup drops login_time_long and opens sign-in.
        LSPUtils.put("login_time_long", System.currentTimeMillis() - 101L * 24 * 3600 * 1000)
        launchSplash()
        opens(LoginActivity::class.java)
        assertFalse(LSPUtils.contain("login_time_long"))

        // Changing the server token revokes the saved one. Startup must then open sign-in and
        // clear the token and user id.
        user(stub, "13800000001").addProperty("token", "revoked")
        launchSplash()
        opens(LoginActivity::class.java)
        waitFor("the session cleared") { LSPUtils.get("token").isEmpty() && LSPUtils.get("user_id").isEmpty() }
    }

    @Test
    fun aNewerForcedVersionStopsStartUpAtTheUpdateDialog() {
        val stub = startBackend()
        val url = "https://a.app.qq.com/o/simple.jsp?pkgname=${app.packageName}"
        stub.cfg()["version"].asJsonObject.apply {
            // versioncode and lastforceversion_code are both raised, so the newer version is also
            // a forced one and the dialog cannot be cancelled.
            addProperty("versioncode", 30000009); addProperty("lastforceversion_code", 30000009)
            addProperty("versionname", "2.8.9"); addProperty("log", "修复已知问题"); addProperty("downloadurl", url)
        }
        launchSplash()
        waitFor("the update dialog") { dialog()?.findViewById<View>(R.id.tv_goupdate) != null }
        val dialog = dialog()
        assertEquals("星汇V2.8.9新版本升级", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("修复已知问题", dialog.findViewById<TextView>(R.id.tv_info).text.toString())
        assertFalse(shadowOf(dialog).isCancelable)

        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.android.qqdownloader" })
        dialog.findViewById<View>(R.id.tv_goupdate).performClick()
        assertEquals("market://details?id=${app.packageName}", started().dataString)
        // Even a second later nothing else starts, so a forced update halts startup for good.
        pass(1000)
        nothingOpens()
    }

    @Test
    fun startUpOffersRetryWhenTheServerIsUnreachableOrUnderMaintenance() {
        // Starting and then stopping a backend leaves the host unreachable, so the splash shows
        // its connection-failure text and a retry button.
        startBackend().stop()
        val splash = launchSplash()
        waitFor("the host failure") { splash.text(R.id.tv_tips_msg) == "连接服务器失败，请重试" }
        assertEquals(View.VISIBLE, splash.v<View>(R.id.tv_retry).visibility)

        val stub = startBackend()
        // The retry button works again: first against maintenance mode, which shows the
        // maintenance image, then against a normal config.
        stub.cfg().addProperty("maintenance", "1")
        splash.tap(R.id.tv_retry)
        waitFor("the maintenance notice") { splash.text(R.id.tv_tips_msg) == "服务维护中，请稍后重试" }
        assertEquals(View.VISIBLE, splash.v<View>(R.id.iv_maintain).visibility)

        stub.cfg().addProperty("maintenance", "0")
        // Raising versioncode without a forced version lets startup continue, and the new code is
        // stored as LastVersionCode.
        stub.cfg()["version"].asJsonObject.addProperty("versioncode", 30000009)
        splash.tap(R.id.tv_retry)
        opens(LoginActivity::class.java)
        assertEquals(30000009, LSPUtils.get("LastVersionCode", 0))
    }

    // ---- J2 launch advert ----

    @Test
    fun theLaunchAdvertCountsDownAndThenOpensSignIn() {
        val stub = startBackend()
        addAdvert(stub, "0", "")
        launchSplash()
        val ad = follow() as AdActivity
        // The label is two fixed characters followed by one digit, which substring(2) strips off
        // below.
        val first = ad.text(R.id.tv_jump)
        assertTrue(first, first.matches(Regex("跳过\\d")))
        // Tapping a type "0" advert must not open a page or pause the countdown.
        ad.tap(R.id.iv_adimg)
        pass(1000)
        // One second lowers the digit by one, for example from 3 to 2. A further 2100 ms ends the
        // countdown and opens sign-in.
        assertEquals("跳过${first.substring(2).toInt() - 1}", ad.text(R.id.tv_jump))
        nothingOpens()
        pass(2100)
        opens(LoginActivity::class.java)
        assertTrue(ad.isFinishing)

        launchSplash()
        val left = Robolectric.buildActivity(AdActivity::class.java, started()).setup()
        // Leaving the advert with back and destroying it must cancel its timer. After 4000 ms
        // nothing has started.
        left.get().onBackPressed()
        left.pause().stop().destroy()
        pass(4000)
        nothingOpens()
    }

    @Test
    fun skippingTheAdvertOpensTheMainTabsOnce() {
        val stub = startBackend()
        addAdvert(stub, "0", "")
        signIn(stub)
        launchSplash()
        val ad = follow() as AdActivity
        // Skip goes straight to the main tabs. The later 4000 ms check shows the countdown does
        // not open them a second time.
        ad.tap(R.id.fl_jump)
        opens(TabActivity::class.java)
        pass(4000)
        nothingOpens()
    }

    @Test
    fun tappingTheAdvertOpensItsPageAndLeavingThePageGoesOnToSignIn() {
        val stub = startBackend()
        val url = "/index.php?g=App&m=Index&a=contentshow&id=1"
        addAdvert(stub, "1", url)
        launchSplash()
        val ad = follow() as AdActivity
        // A type "1" advert opens a web page titled for adverts at the backend host plus the
        // advert's url, and while that page is open the countdown starts nothing.
        ad.tap(R.id.iv_adimg)
        val (page, web) = webPage()
        assertEquals("广告", page.text(R.id.tv_title_text))
        waitFor("the advert page") { shadowOf(web).lastLoadedUrl == stub.host + url }
        pass(4000)
        nothingOpens()

        // Going back from the advert page continues startup and opens sign-in.
        page.tap(R.id.iv_title_back)
        opens(LoginActivity::class.java)
        assertTrue(page.isFinishing)
    }

    // ---- J3 agreement pages ----

    @Test
    fun theAgreementPagesOpenFromTheConsentDialogAndFromSettings() {
        val stub = startBackend()
        val splash = launchSplash(consented = false)
        val dialog = dialog()
        val info = dialog.findViewById<TextView>(R.id.tvInfo)
        val text = info.text as Spanned
        // The clickable spans are sorted by where they start, so the list follows the order of the
        // links in the text.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        val opened = links.map { it.onClick(info); openedPage() }
        // The consent dialog's links load from one host and the settings entries from another, and
        // both are pinned here.
        assertEquals(listOf("注册协议" to "https://agreements.example/registerPro.html",
            "隐私条款" to "https://agreements.example/privacyPolicy.html"), opened)

        // Refusing consent closes the splash and leaves user_agreement unset.
        dialog.findViewById<View>(R.id.tvRefuse).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(LSPUtils.contain("user_agreement"))

        signIn(stub)
        val settings = openSettings()
        val fromSettings = listOf(R.id.tv_zcxy, R.id.tv_ystk).map { settings.tap(it); openedPage() }
        assertEquals(listOf("注册协议" to "https://app.example/registerPro.html",
            "隐私条款" to "https://app.example/privacyPolicy.html"), fromSettings)
        // A volume key is not consumed and does not close settings. Back does.
        assertFalse(settings.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertFalse(settings.isFinishing)
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(settings.isFinishing)
    }

    // ---- J4 sign in ----

    @Test
    fun signingInWithPhoneAndPasswordOpensTheMainTabsAndKeepsTheSession() {
        val stub = startBackend()
        val login = openLogin(stub)
        signInOnScreen(login, "13800000002", "123456")
        opens(TabActivity::class.java)
        assertTrue(login.isFinishing)
        assertEquals(field(stub, "13800000002", "token"), LSPUtils.get("token"))
        // For 13800000002 the backend's user id is 1002. The token, phone and a positive login
        // time are kept too.
        assertEquals("1002", LSPUtils.get("user_id"))
        assertEquals("13800000002", LSPUtils.get("user_phone"))
        assertTrue(LSPUtils.get("login_time_long", 0L) > 0)
    }

    @Test
    fun signInNeedsElevenDigitsAndAPasswordAndAWrongPasswordIsRefused() {
        val stub = startBackend()
        val login = openLogin(stub)
        val button = login.v<View>(R.id.btn_login)
        // A 10-digit phone keeps the button disabled, and 11 digits enable it. A password of
        // spaces disables it again, so blank input is trimmed.
        login.fill(R.id.edit_phone to "1380000000", R.id.edit_psw to "123456")
        assertFalse(button.isEnabled)
        login.type(R.id.edit_phone, "13800000002")
        assertTrue(button.isEnabled)
        login.type(R.id.edit_psw, "  ")
        assertFalse(button.isEnabled)

        // A wrong password shows the backend's error toast and stores no token.
        signInOnScreen(login, "13800000002", "wrong")
        toast("密码错误")
        assertTrue(LSPUtils.get("token").isEmpty())
        nothingOpens()

        // Back on sign-in asks for confirmation. The positive button closes the app.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val ask = dialog() as AlertDialog
        assertEquals("不登录无法使用，确定退出吗?", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the app to close") { login.isFinishing }
    }

    // ---- J5 WeChat ----

    private fun openOnlyLogin(b: StubBackend): ActivityController<LoginActivity> {
        LSPUtils.put("app_ip", b.host)
        // Returns the controller rather than the activity, so the WeChat tests can pause and
        // restart sign-in themselves.
        return Robolectric.buildActivity(LoginActivity::class.java).setup()
    }

    /** WeChat's reply reaching the app's WXEntryActivity. */
    private fun wechatReplies(code: String) {
        // Only create is run. onResp is then called as the SDK would call it, with an OK SendAuth
        // response carrying the code.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
        entry.onResp(SendAuth.Resp().apply { this.code = code; errCode = BaseResp.ErrCode.ERR_OK })
    }

    @Test
    fun wechatSignInWithALinkedAccountOpensTheMainTabs() {
        val stub = startBackend()
        val login = openOnlyLogin(stub).get()
        Thread.sleep(510)
        // Tapping the WeChat button without the client installed only shows the not-installed
        // toast. The reply is then delivered directly.
        login.tap(R.id.btn_wxlogin)
        assertEquals("您还没有安装微信，请先安装微信客户端", lastToast())

        // This code is linked to 13800000001 in the backend, so sign-in completes with that user's
        // token and id 1001.
        wechatReplies("wx_code_13800000001")
        opens(TabActivity::class.java)
        assertEquals(field(stub, "13800000001", "token"), LSPUtils.get("token"))
        assertEquals("1001", LSPUtils.get("user_id"))
        assertEquals("13800000001", LSPUtils.get("user_phone"))
    }

    @Test
    fun wechatSignInWithoutABoundPhoneBindsItOnAPageAndOpensTheMainTabs() {
        val stub = startBackend()
        val login = openOnlyLogin(stub)
        wechatReplies("wx_new_user")
        val (page, web) = webPage()
        // Sign-in is paused and stopped while the page is in front, and only on restart does it
        // open the main tabs.
        login.pause().stop()
        // An unknown code leaves a temp record. The bind page URL carries its temp_id and is
        // passed as the url extra.
        val url = "/index.php?g=App&m=Login&a=mobile&state=1&id=" + stub.col("wx_temp")[0]["temp_id"].asString
        assertEquals(url, page.intent.getStringExtra("url"))
        waitFor("the bind page") { shadowOf(web).lastLoadedUrl == stub.host + url }

        // Posting a phone and password to the bind page yields the redirect. Handing it to the
        // WebView client must be intercepted (true), store the new session and link the code to
        // 13800000003.
        val next = submitPage(stub.host + url, "phone=13800000003&password=123456")
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, next))
        assertEquals(field(stub, "13800000003", "token"), LSPUtils.get("token"))
        assertEquals("1003", LSPUtils.get("user_id"))
        assertEquals("wx_new_user", field(stub, "13800000003", "wx_code"))
        assertTrue(page.isFinishing)
        login.restart().start().resume()
        opens(TabActivity::class.java)
    }

    // ---- J6 fingerprint ----

    @Test
    fun afterSigningInOnAFingerprintPhoneTheUserTurnsFingerprintSignInOnAndOff() {
        val stub = startBackend()
        val finger = fingerprintPhone()
        // Marks the phone as having a fingerprint, so signing in offers to turn fingerprint
        // sign-in on.
        LSPUtils.put("phone_doesno_fingerprint", false)
        val login = openLogin(stub)
        signInOnScreen(login, "13800000001", "123456")
        waitFor("the fingerprint offer") { dialog()?.findViewById<View>(R.id.dialog_fingerprint_open_right_tv) != null }
        // Accepting the offer clears the first-time flag frist_open_fingerprint and opens settings
        // with the fingerprint guide shown.
        dialog().findViewById<View>(R.id.dialog_fingerprint_open_right_tv).performClick()
        assertFalse(LSPUtils.get("frist_open_fingerprint", true))

        val settings = follow() as SettingActivity
        assertEquals(View.VISIBLE, settings.v<View>(R.id.zhiwen_guide_layout_group).visibility)
        // Turning it on needs a successful finger in the dialog. Turning it off is a single tap
        // with no dialog.
        settings.tap(R.id.iv_fingerprint)
        assertTrue(dialog().isShowing)
        finger.authenticationSucceeds()
        assertTrue(LSPUtils.get("fingerprint_open", false))
        assertFalse(dialog().isShowing)

        settings.tap(R.id.iv_fingerprint)
        assertFalse(LSPUtils.get("fingerprint_open", true))
    }

    @Test
    fun withFingerprintOnTheSignInScreenAsksForTheFingerAndSignsIn() {
        val stub = startBackend()
        val finger = fingerprintPhone()
        signIn(stub)
        // With fingerprint turned on, the sign-in screen opens the finger dialog at once, and a
        // good finger signs in without a password.
        LSPUtils.put("phone_doesno_fingerprint", false)
        LSPUtils.put("frist_open_fingerprint", false)
        LSPUtils.put("fingerprint_open", true)
        openLogin(stub)
        assertTrue(dialog().findViewById<View>(R.id.dialog_vf_close_tv) != null)
        finger.authenticationSucceeds()
        opens(TabActivity::class.java)
    }

    @Test
    fun aFailedFingerThenCancellingBlocksTurningItOnAndALostFingerprintIsReported() {
        val stub = startBackend()
        val finger = fingerprintPhone()
        signIn(stub)
        LSPUtils.put("phone_doesno_fingerprint", false)
        val settings = openSettings()
        // three failed fingers end each opening of the dialog, the second as the first
        repeat(2) {
            settings.tap(R.id.iv_fingerprint)
            repeat(3) { finger.authenticationFails() }
            assertEquals(View.VISIBLE, dialog().findViewById<View>(R.id.dialog_validation_fingerprin_g2).visibility)
            dialog().findViewById<View>(R.id.dialog_validation_fingerprint_close_iv).performClick()
        }
        settings.tap(R.id.iv_fingerprint)
        finger.authenticationFails()
        // The third opening records an error time and offers retry. Closing it sets
        // validation_fingerprint_ban_open.
        assertTrue(LSPUtils.get("validation_fingerprint_error_time", 0L) > 0)
        assertEquals(View.VISIBLE, dialog().findViewById<View>(R.id.dialog_vf_retry_tv).visibility)
        dialog().findViewById<View>(R.id.dialog_vf_close_tv).performClick()
        assertTrue(LSPUtils.get("validation_fingerprint_ban_open", false))
        settings.tap(R.id.iv_fingerprint)
        // While banned, tapping shows a toast with 170 to 189 seconds left, and fingerprint stays
        // off.
        assertTrue(lastToast()!!.matches(Regex("剩余1[78]\\d秒之后可开启！")))
        assertFalse(LSPUtils.get("fingerprint_open", false))

        LSPUtils.put("fingerprint_open", true)
        // Fingerprint is on but the phone now reports none, so sign-in shows a notice dialog that
        // closes by itself within 2100 ms.
        LSPUtils.put("phone_doesno_fingerprint", true)
        openLogin(stub)
        val closed = dialog()
        assertTrue(closed.isShowing)
        pass(2100)
        assertFalse(closed.isShowing)
    }

    // ---- J7 register ----

    @Test
    fun aNewUserRegistersWithAnSmsCodeAndAReferrer() {
        val stub = startBackend()
        val login = openLogin(stub)
        login.tap(R.id.tv_regist)
        val reg = follow() as RegistActivity
        assertEquals("用户注册", reg.text(R.id.tv_title_text))
        reg.type(R.id.edit_phone, "13900000009")
        reg.tap(R.id.btn_getqr)
        // The SMS button goes through the captcha first. Afterwards its label is a seconds
        // countdown.
        passCaptcha(reg)
        assertTrue(reg.text(R.id.btn_getqr).matches(Regex("\\d+s")))
        reg.fill(R.id.edit_qrcode to smsCode(stub, "13900000009"), R.id.edit_psw_1 to "abc12345",
            R.id.edit_psw_2 to "abc12345", R.id.edit_referrer to "13800000001")
        reg.v<CheckBox>(R.id.cbox_agree).isChecked = true
        reg.tap(R.id.btn_regist)
        toast("注册成功，4s后返回")
        assertEquals("abc12345", field(stub, "13900000009", "password"))
        assertEquals("1001", field(stub, "13900000009", "l_id"))
        // The success toast promises a return in about four seconds, and after 3600 ms the screen
        // is finishing.
        pass(3600)
        assertTrue(reg.isFinishing)
    }

    @Test
    fun theRegisterFormNamesWhatIsMissingOrWrong() {
        val stub = startBackend()
        LSPUtils.put("app_ip", stub.host)
        val reg = Robolectric.buildActivity(RegistActivity::class.java).setup().get()
        // With no phone entered, the SMS button only shows a toast and does not open the captcha.
        reg.tap(R.id.btn_getqr)
        assertEquals("手机号为空，请返回重新打开", lastToast())
        // Each step fills one more field and expects the next error toast in order. Seven digits
        // fail the length rule, eight digits fail as purely numeric, and abc12345 passes.
        val steps = listOf<Pair<() -> Unit, String>>(
            {} to "手机号为空",
            { reg.type(R.id.edit_phone, "13900000009") } to "验证码为空",
            { reg.type(R.id.edit_qrcode, "000000") } to "密码为空",
            { reg.type(R.id.edit_psw_1, "1234567") } to "确认密码为空",
            { reg.type(R.id.edit_psw_2, "7654321") } to "两次密码不一致",
            { reg.type(R.id.edit_psw_2, "1234567") } to "密码必须大于8位且不能为纯数字",
            { reg.fill(R.id.edit_psw_1 to "12345678", R.id.edit_psw_2 to "12345678") } to "密码必须大于8位且不能为纯数字",
            { reg.fill(R.id.edit_psw_1 to "abc12345", R.id.edit_psw_2 to "abc12345") } to "推荐人为空",
            { reg.type(R.id.edit_referrer, "13800000001") } to "请先同意用户协议")
        for ((act, message) in steps) {
            act()
            reg.tap(R.id.btn_regist)
            assertEquals(message, lastToast())
        }
        // Once every field and the checkbox are valid, only the server rejects the made-up code,
        // and no user is created.
        reg.v<CheckBox>(R.id.cbox_agree).isChecked = true
        reg.tap(R.id.btn_regist)
        toast("验证码错误")
        assertNull(stub.find("users", "phone", "13900000009"))
        nothingOpens()
    }

    // ---- J8 forgotten password ----

    @Test
    fun aUserWhoForgotThePasswordGetsAnSmsCodeForTheRegisteredPhoneAndSetsANewOne() {
        val stub = startBackend()
        val login = openLogin(stub)
        login.tap(R.id.tv_forget)
        val forget = follow() as FrogetActivity
        assertEquals("忘记密码", forget.text(R.id.tv_title_text))
        forget.type(R.id.edit_phone, "13899999999")
        forget.tap(R.id.btn_getqr)
        // The captcha passes but an unregistered phone gets the backend's error instead of an SMS.
        // The same screen then retries with a registered phone.
        passCaptcha(forget, "该手机号未注册")
        forget.type(R.id.edit_phone, "13800000002")
        forget.tap(R.id.btn_getqr)
        passCaptcha(forget)
        forget.fill(R.id.edit_qrcode to smsCode(stub, "13800000002"),
            R.id.edit_psw_1 to "newpass88", R.id.edit_psw_2 to "newpass88")
        // The new password is stored on the server for that phone, and the screen closes after the
        // success toast.
        forget.tap(R.id.btn_commit)
        toast("修改成功")
        assertTrue(forget.isFinishing)
        assertEquals("newpass88", field(stub, "13800000002", "password"))
    }

    // ---- J9 change password ----

    @Test
    fun aSignedInUserChangesThePasswordFromSettings() {
        val stub = startBackend()
        signIn(stub)
        val settings = openSettings()
        assertEquals("修改密码", settings.text(R.id.activity_setting_modifypwd))
        settings.tap(R.id.activity_setting_modifypwd)
        val modify = follow() as ModifyPwdActivity
        assertEquals("修改密码", modify.text(R.id.tv_title_text))
        // The bound phone is masked to its first three and last four digits, so 13800000001 shows
        // as 138****0001.
        assertEquals("验证当前绑定的手机号 138****0001", modify.text(R.id.bind_phone))
        modify.tap(R.id.get_yzm_tv)
        passCaptcha(modify)
        modify.fill(R.id.et_yzm to smsCode(stub, "13800000001"),
            R.id.et_psd to "better123", R.id.et_againpsd to "better123")
        modify.tap(R.id.tv_submit)
        toast("修改成功")
        assertTrue(modify.isFinishing)
        assertEquals("better123", field(stub, "13800000001", "password"))
    }

    @Test
    fun anAccountWithoutAPasswordSetsOneAndAWrongCodeIsRefused() {
        val stub = startBackend()
        // An empty server password makes settings and the modify screen use the set-password
        // wording.
        user(stub, "13800000004").addProperty("password", "")
        signIn(stub, "13800000004", "")
        assertEquals("设置密码", openSettings().text(R.id.activity_setting_modifypwd))
        val modify = Robolectric.buildActivity(ModifyPwdActivity::class.java).setup().get()
        assertEquals("设置密码", modify.text(R.id.tv_title_text))
        modify.fill(R.id.et_yzm to "000000", R.id.et_psd to "first1234", R.id.et_againpsd to "first1234")
        modify.tap(R.id.tv_submit)
        toast("验证码错误")
        assertEquals("", field(stub, "13800000004", "password"))
        // With no stored phone, the label keeps only its fixed prefix.
        LSPUtils.put("user_phone", "")
        assertEquals("验证当前绑定的手机号 ", Robolectric.buildActivity(ModifyPwdActivity::class.java).setup().get().text(R.id.bind_phone))
    }

    // ---- J10 session expired ----

    @Test
    fun aReplySayingTheSessionExpiredClearsItAndOpensSignIn() {
        val stub = startBackend()
        signIn(stub)
        // The server token is replaced, so the next authenticated request from settings finds the
        // session expired, clears the token and opens sign-in.
        user(stub, "13800000001").addProperty("token", "signed-in-elsewhere")
        openSettings()
        opens(LoginActivity::class.java)
        toast("登录已过期")
        assertEquals("", LSPUtils.get("token"))
    }

    // ---- J11 sign out ----

    @Test
    fun signingOutFromSettingsClearsTheSessionAndOpensSignIn() {
        val stub = startBackend()
        signIn(stub)
        // Gives the user a push id, so signing out can be seen to unbind it on the server.
        user(stub, "13800000001").addProperty("jg_id", "push-1")
        openSettings().tap(R.id.btn_exit)
        val ask = dialog() as AlertDialog
        assertEquals("确定退出登录吗?", ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        val next = started()
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // Sign-in opens with FLAG_ACTIVITY_CLEAR_TASK, so no screen from the session stays in the
        // back stack.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("", LSPUtils.get("token"))
        // The token is left as an empty string, but user_id is removed altogether.
        assertFalse(LSPUtils.contain("user_id"))
        waitFor("the push id unbound") { field(stub, "13800000001", "jg_id") == "" }
    }

    // ---- J12 delete account ----

    @Test
    fun deletingTheAccountConfirmsOnTheServerPageThenSignsOut() {
        val stub = startBackend()
        signIn(stub)
        val token = LSPUtils.get("token")
        openSettings().tap(R.id.tv_delete_account)
        dialog().findViewById<View>(R.id.tv_ok).performClick()
        val (page, web) = webPage()
        // The delete page URL carries the uid, token and phone of the signed-in user.
        val url = stub.host + "/index.php?g=App&m=Login&a=mobile&state=2&uid=1001&token=$token&phone=13800000001"
        waitFor("the delete page") { shadowOf(web).lastLoadedUrl == url }

        // Confirming the empty form deletes the server user. Intercepting the redirect signs out,
        // opens sign-in and closes the page.
        val next = submitPage(url, "")
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, next))
        assertNull(stub.find("users", "phone", "13800000001"))
        opens(LoginActivity::class.java)
        assertEquals("", LSPUtils.get("token"))
        assertTrue(page.isFinishing)
    }
}
