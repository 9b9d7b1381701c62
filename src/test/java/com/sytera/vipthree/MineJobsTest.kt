package com.sytera.vipthree

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.StubBackend
import com.arialyy.aria.core.Aria
import com.sytera.vipthree.base.AppConfig
import com.sytera.vipthree.base.LHttp
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.fragment.TabMineFragment
import com.sytera.vipthree.ui.SettingActivity
import com.sytera.vipthree.ui.TabActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    /**
     * Read on each access, so every test gets the application of its own Robolectric environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Signs in and opens tab 5 of the main screen, once its account summary has loaded. */
    private fun openMine(backend: StubBackend, phone: String = "13800000001"): Pair<TabActivity, TabMineFragment> {
        signIn(backend, phone)
        // Code that checks for mounted external storage and free space sees a mounted disk with
        // 1000 free blocks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000)
        // Granted up front so that no runtime permission request interrupts the flows under test.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val tabs = Robolectric.buildActivity(TabActivity::class.java).setup().get()
        tabs.findViewById<View>(R.id.radio_mine).performClick()
        var mine: TabMineFragment? = null
        // The uid text is filled only after the server answers, and the fragment exists only once
        // the tab click is handled, so both are looked up again on each poll.
        waitFor("the account summary") {
            mine = tabs.supportFragmentManager.findFragmentByTag("mine") as TabMineFragment?
            mine?.view?.findViewById<TextView>(R.id.tv_uid)?.text?.isNotEmpty() == true
        }
        return tabs to mine!!
    }

    private fun TabMineFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun TabMineFragment.tap(id: Int) = requireView().findViewById<View>(id).performClick()

    /**
     * Only rows the RecyclerView has laid out as children are included, and a repeated label keeps
     * only its last row.
     */
    private fun menu(mine: TabMineFragment): Map<String, View> {
        val rv = mine.requireView().findViewById<RecyclerView>(R.id.recyclerView_vertical)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    /** The activity the app started next, as an intent. */
    private fun started(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call consumes one start and
        // the calls must follow the order of the starts.
        waitFor("an activity to start") { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    /** Brings up the activity of the intent as the system would. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> bring(intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()

    /** The showing dialog whose texts include text. */
    private fun dialog(text: String): Dialog {
        var found: Dialog? = null
        waitFor("a dialog with $text") {
            // getShownDialogs also lists dismissed dialogs, hence the isShowing check; lastOrNull
            // picks the newest match.
            found = ShadowDialog.getShownDialogs().lastOrNull { d -> d.isShowing && visibleTexts(d.window!!.decorView).any { text in it } }
            found != null
        }
        return found!!
    }

    /** The download library calls back on the main thread, so the progress dialog may be closed again by now. */
    private fun downloadShown(title: String) = waitFor("the download dialog") {
        ShadowDialog.getShownDialogs().any { d -> d.findViewById<TextView>(R.id.tv_download_title)?.text == title &&
            d.findViewById<TextView>(R.id.tv_download_progsss).text == "下载进度：0%" }
    }

    /**
     * Checked once, without waiting: it only proves no such dialog is showing at this moment.
     */
    private fun noDialog(text: String) = assertTrue(ShadowDialog.getShownDialogs()
        .none { d -> d.isShowing && visibleTexts(d.window!!.decorView).any { text in it } })

    private fun toast(text: String) = waitFor("the toast $text") { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Type 1 is BufferedImage.TYPE_INT_RGB, so this is an all-black w×h PNG.
     */
    private fun png(w: Int, h: Int) = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(w, h, 1), "png", it) }.toByteArray()

    /** A newer version and its file on the server (the download library keeps its tasks between tests: each test names its own). */
    private fun newVersion(backend: StubBackend, name: String, show: String = "0") = backend.cfg().getAsJsonObject("version").run {
        // 30000009 is also the code the flagged-version test stores as LastVersionCode beforehand.
        addProperty("versioncode", 30000009); addProperty("versionname", name); addProperty("log", "修复已知问题")
        addProperty("show", show); addProperty("apkurl", backend.updateHost + "/upload/yirong$name.apk")
        // Bytes 0..255 repeat through the file, so a truncated or reordered download fails the
        // byte comparison.
        backend.files["yirong$name.apk"] = ByteArray(300_000) { it.toByte() }
    }

    private fun openSettings(mine: TabMineFragment): ActivityController<SettingActivity> {
        mine.tap(R.id.iv_setting)
        return bring<SettingActivity>(started()).also { c ->
            waitFor("the settings to load") { c.get().findViewById<TextView>(R.id.tv_nick).text.isNotEmpty() }
        }
    }

    /**
     * Id 1001 is the account of the default phone, shown on the mine screen as "ID：1001".
     */
    private fun user(backend: StubBackend) = backend.find("users", "id", "1001")

    // J31
    @Test
    fun mineShowsMyAccountAndEachMenuEntryOpensItsScreen() {
        val backend = startBackend()
        val (tabs, mine) = openMine(backend)
        assertEquals("张三", mine.text(R.id.tv_phone))
        assertEquals("ID：1001", mine.text(R.id.tv_uid))
        assertEquals("城市经理", mine.text(R.id.tv_level))
        assertEquals(listOf("1137.10元", "20.00元", "1500.00元"), listOf(R.id.tv_balance, R.id.tv_pending, R.id.tv_withdraw).map { mine.text(it) })
        assertTrue(mine.requireView().findViewById<View>(R.id.iv_dailiflag).isShown)
        assertTrue(mine.requireView().findViewById<View>(R.id.tv_upgradeprogress).isShown)
        assertFalse(mine.requireView().findViewById<View>(R.id.tv_user_level).isShown)

        val entries = menu(mine)
        assertEquals(listOf("会员升级", "代理升级", "我的好友", "提现记录", "收入明细", "蚂蚁地推", "我的业绩", "亿融奖励", "信用卡结算", "我的团队", "副总经理明细"),
            entries.keys.toList())
        // Keys become views because labels repeat targets: two entries open WebActivity and two
        // open V2PromotionModelActivity.
        val screens = mapOf("会员升级" to "haotuike.V2PromotionModelActivity", "代理升级" to "WebActivity", "我的好友" to "MailListActivity",
            "提现记录" to "WithdrawalsRecordActivity", "收入明细" to "IncomeActivity", "我的业绩" to "MyPerformanceActivity",
            "亿融奖励" to "RewardActivity", "信用卡结算" to "WebActivity", "副总经理明细" to "ManagerDetailsActivity")
            .mapKeys { entries.getValue(it.key) } + mapOf(R.id.iv_setting to "SettingActivity", R.id.ll_recomm to "SavePhotoActivity",
            R.id.ll_redeem to "RedeemActivity", R.id.ll_pointsmall to "PointsMallActivity", R.id.huiyuanshengji to "haotuike.V2PromotionModelActivity",
            R.id.tv_upgradeprogress to "UpgradeProgressActivity").mapKeys { mine.requireView().findViewById<View>(it.key) }
        for ((entry, screen) in screens) {
            entry.performClick()
            val intent = started()
            assertEquals("com.sytera.vipthree.ui.$screen", intent.component!!.className)
            // A screen that rejects the intent's extras would finish itself during setup.
            assertFalse(screen, bring<Activity>(intent).get().isFinishing)
        }
        // This entry switches tabs instead of starting an activity, so it stays out of the loop,
        // where started() would wait in vain.
        entries.getValue("蚂蚁地推").performClick()
        waitFor("the product tab") { tabs.supportFragmentManager.findFragmentByTag("pro")?.isVisible == true }
        assertTrue(tabs.findViewById<RadioButton>(R.id.radio_product).isChecked)
        backend.stop()
    }

    @Test
    fun haotuikeMineShowsTheLevelItsOwnMenuAndCallsTheReferrer() {
        val backend = startBackend()
        // The second account gets the level label, the referrer and a shorter menu instead of the
        // upgrade offer.
        val (_, mine) = openMine(backend, "13800000002")
        assertEquals("v1", mine.text(R.id.tv_user_level))
        assertEquals("推荐人：张三", mine.text(R.id.tv_referrer))
        assertFalse(mine.requireView().findViewById<View>(R.id.huiyuanshengji).isShown)
        noDialog("立即升级")
        val entries = menu(mine)
        assertEquals(listOf("模式介绍", "我的好友", "提现记录", "收入明细", "蚂蚁地推", "我的业绩", "信用卡结算", "我的团队"), entries.keys.toList())
        for ((name, screen) in mapOf("模式介绍" to "V2PromotionModelActivity", "我的好友" to "MyFriendActivity",
                "收入明细" to "V2IncomeActivity", "我的业绩" to "V2MyResults")) {
            entries.getValue(name).performClick()
            val intent = started()
            assertEquals(name, "com.sytera.vipthree.ui.haotuike.$screen", intent.component!!.className)
            assertFalse(name, bring<Activity>(intent).get().isFinishing)
            // Only the intro entry passes flag=true.
            if (name == "模式介绍") assertTrue(intent.getBooleanExtra("flag", false))
        }

        // Granted only here, since the call goes out as ACTION_CALL straight to the number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        mine.tap(R.id.iv_makecall)
        (dialog("13800000001") as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val call = started()
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:13800000001", call.dataString)
        backend.stop()
    }

    @Test
    fun withoutANicknameThePhoneIsMaskedAndWithoutAReferrerPhoneThereIsNoCall() {
        val backend = startBackend()
        // With no nickname the phone is masked: 13800000001 shows as 138****0001, the first three
        // and last four digits.
        user(backend).addProperty("nickname", "")
        val (_, mine) = openMine(backend)
        assertEquals("138****0001", mine.text(R.id.tv_phone))
        assertEquals("推荐人：", mine.text(R.id.tv_referrer))
        mine.tap(R.id.iv_makecall)
        toast("好友未开放手机号")
        // a phone shorter than a mobile number is shown as it is
        user(backend).addProperty("phone", "1380")
        // openMine signs in by phone, so the changed number is also the login.
        assertEquals("1380", openMine(backend, "1380").second.text(R.id.tv_phone))
        backend.stop()
    }

    @Test
    fun upgradeOfferOpensTheModelScreenAndStaysAwayAfterDontShowAgain() {
        val backend = startBackend()
        openMine(backend)
        dialog("立即升级").findViewById<View>(R.id.dialog_yirongup_lijishengji).performClick()
        assertTrue(started().component!!.className.endsWith("V2PromotionModelActivity"))
        noDialog("立即升级")

        openMine(backend)
        dialog("立即升级").findViewById<View>(R.id.dialog_yirongup_buzaitishi).performClick()
        // "Don't show again" is stored under haotuike_showup_dialog, which defaults to true.
        assertFalse(LSPUtils.get("haotuike_showup_dialog", true))
        openMine(backend)
        noDialog("立即升级")
        backend.stop()
    }

    // J32
    @Test
    fun avatarTakenWithTheCameraIsCroppedAndUploaded() {
        val backend = startBackend()
        val (tabs, mine) = openMine(backend)
        mine.tap(R.id.iv_image)
        (dialog("拍照") as AlertDialog).listView.performItemClick(null, 0, 0)
        val camera = shadowOf(tabs).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // the camera writes its photo where it was asked to, then reports success
        val out = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The Uri's last path segment is taken as the file name inside cacheDir.
        File(app.cacheDir, out.lastPathSegment!!).writeBytes(png(400, 300))
        shadowOf(tabs).receiveResult(camera, Activity.RESULT_OK, Intent())

        toast("上传成功")
        val url = user(backend).get("user_img").asString
        // The uploaded file name starts with the user id and an underscore.
        assertTrue(url.startsWith(backend.host + "/upload/1001_"))
        val img = ImageIO.read(backend.files.getValue(url.substringAfterLast('/')).inputStream())
        // The 400×300 photo arrives as a 300×300 square.
        assertEquals(300 to 300, img.width to img.height)
        backend.stop()
    }

    @Test
    fun avatarPickedFromTheGalleryIsUploadedAndARefusedUploadAsksToRetry() {
        val backend = startBackend()
        val (tabs, mine) = openMine(backend)
        val picked = Uri.parse("content://media/external/images/media/7")
        fun pick() {
            mine.tap(R.id.iv_image)
            (dialog("相册") as AlertDialog).listView.performItemClick(null, 1, 1)
            val gallery = shadowOf(tabs).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_PICK, gallery.action)
            // Registered before the result so the app can read the picked Uri.
            shadowOf(app.contentResolver).registerInputStream(picked, png(200, 500).inputStream())
            shadowOf(tabs).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(picked))
        }
        pick()
        toast("上传成功")
        val first = user(backend).get("user_img").asString
        assertTrue(first.startsWith(backend.host + "/upload/"))
        // a QR picture whose type the platform's name map doesn't know uploads as well
        val heic = File(app.cacheDir, "qr.heic").apply { writeBytes(png(10, 10)) }
        assertEquals(0, uploadWxQr(LSPUtils.get("user_id", ""), heic)!!.error)

        // With this token the server refuses the upload, and the stored avatar must stay the first
        // one.
        user(backend).addProperty("token", "expired")
        pick()
        toast("上传出错，请重试")
        assertEquals(first, user(backend).get("user_img").asString)
        backend.stop()
    }

    // J33
    @Test
    fun nicknameChangedFromSettingsIsSavedAndShown() {
        val backend = startBackend()
        val (_, mine) = openMine(backend)
        val settings = openSettings(mine)
        settings.get().findViewById<View>(R.id.tv_nick).performClick()
        val nick = bring<Activity>(started()).get()
        val edit = nick.findViewById<EditText>(R.id.edit_nick)
        assertEquals("张三", edit.text.toString())
        // The surrounding spaces must be trimmed: the server receives "小张".
        edit.setText("  小张  ")
        nick.findViewById<View>(R.id.btn_ok).performClick()
        toast("修改成功")
        assertTrue(nick.isFinishing)
        assertEquals("小张", user(backend).get("nickname").asString)

        // Resuming makes the settings screen load the account again.
        settings.pause().resume()
        waitFor("the new nickname") { settings.get().findViewById<TextView>(R.id.tv_nick).text == "小张" }
        backend.stop()
    }

    @Test
    fun blankNicknameIsRefused() {
        val backend = startBackend()
        signIn(backend)
        // Opened directly with the nick extra, without the settings screen.
        val nick = Robolectric.buildActivity(com.sytera.vipthree.ui.ChangeNickActivity::class.java,
            Intent().putExtra("nick", "张三")).setup().get()
        nick.findViewById<EditText>(R.id.edit_nick).setText("   ")
        nick.findViewById<View>(R.id.btn_ok).performClick()
        toast("昵称为空")
        // A refused name keeps the screen open and the server value unchanged.
        assertFalse(nick.isFinishing)
        assertEquals("张三", user(backend).get("nickname").asString)
        backend.stop()
    }

    // J34
    @Test
    fun phoneVisibilitySwitchHidesAndShowsMyPhoneToFriends() {
        val backend = startBackend()
        val settings = openSettings(openMine(backend).second).get()
        val switch = settings.findViewById<ImageView>(R.id.iv_showphone)
        // createdFromResId tells which drawable resource the switch shows.
        assertEquals(R.drawable.ico_switch_on, shadowOf(switch.drawable).createdFromResId)
        switch.performClick()
        toast("修改成功")
        // The server keeps show_phone as the string "0" or "1".
        assertEquals("0", user(backend).get("show_phone").asString)
        waitFor("the switch off") { shadowOf(switch.drawable).createdFromResId == R.drawable.ico_switch_off }
        switch.performClick()
        waitFor("the switch on") { shadowOf(switch.drawable).createdFromResId == R.drawable.ico_switch_on }
        assertEquals("1", user(backend).get("show_phone").asString)
        backend.stop()
    }

    // J35
    @Test
    fun weChatIsUnboundAfterConfirmingAndBoundAgainThroughWeChatsReply() {
        val backend = startBackend()
        val settings = openSettings(openMine(backend).second).get()
        val label = settings.findViewById<TextView>(R.id.tv_wxbind)
        assertEquals("已绑定", label.text)
        label.performClick()
        dialog("是否确定解除绑定当前微信号").findViewById<View>(R.id.tv_ok).performClick()
        waitFor("unbound") { label.text == "未绑定" }
        // Unbinding clears wx_code to an empty string.
        assertEquals("", user(backend).get("wx_code").asString)

        label.performClick()
        // Without the com.tencent.mm package only the toast appears and no activity starts.
        toast("您还没有安装微信，请先安装微信客户端")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        label.performClick()
        assertEquals("com.tencent.mm", started().component!!.packageName)
        // WeChat answers the sign-in request with an approved code
        val reply = Bundle().apply {
            SendAuth.Resp().apply { code = "wx_code_new"; errCode = 0 }.toBundle(this)
            putString("wx_token_key", "com.tencent.mm.openapi.token")
        }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            // The reply goes to the wxapi.WXEntryActivity class under the app's package, where the
            // SDK delivers it.
            targetPkgName = app.packageName; targetClassName = "${app.packageName}.wxapi.WXEntryActivity"; bundle = reply })
        bring<Activity>(started())
        toast("绑定成功")
        waitFor("bound") { label.text == "已绑定" }
        assertEquals("wx_code_new", user(backend).get("wx_code").asString)
        backend.stop()
    }

    // J36
    @Test
    fun clearingTheCacheEmptiesTheCacheFolders() {
        val backend = startBackend()
        val settings = openSettings(openMine(backend).second).get()
        // One file sits directly in the internal cache and one in a subfolder of the external
        // cache, so clearing must reach nested files.
        val old = listOf(File(app.cacheDir, "old.tmp"), File(app.externalCacheDir, "img/old.png"))
        old.forEach { it.parentFile!!.mkdirs(); it.writeText("x") }
        settings.findViewById<View>(R.id.tv_cache).performClick()
        toast("缓存清理成功")
        // Only the contents go; cacheDir itself must still exist.
        assertTrue(old.none { it.exists() } && app.cacheDir.isDirectory)
        backend.stop()
    }

    // J37
    @Test
    fun settingsFindsANewVersionDownloadsItAndStartsTheInstaller() {
        val backend = startBackend()
        newVersion(backend, "2.9.0")
        val settings = openSettings(openMine(backend).second).get()
        waitFor("the version check") { settings.findViewById<TextView>(R.id.tv_versiontips).text == "发现新版本" }
        assertEquals("2.9.0", settings.findViewById<TextView>(R.id.tv_version).text)
        assertTrue(settings.findViewById<View>(R.id.view_red_dot).isShown)
        settings.findViewById<View>(R.id.activity_setting_f8).performClick()
        dialog("亿融V2.9.0新版本升级").findViewById<View>(R.id.tv_goupdate).performClick()
        downloadShown("亿融V2.9.0版本下载中")
        val installer = started()
        val file = File(AppConfig.APP_DOWNLOAD_PATH + "yirong2.9.0.apk")
        // The installer gets a content Uri from the app's FileProvider with the APK MIME type, not
        // a file Uri.
        assertEquals("application/vnd.android.package-archive|content://com.sytera.vipthree.fileProvider/download/yirong2.9.0.apk",
            "${installer.type}|${installer.data}")
        assertTrue(backend.files["yirong2.9.0.apk"]!!.contentEquals(file.readBytes()))
        // The download library keeps the finished entity, at 100 percent.
        assertEquals(100, Aria.download(app).getFirstDownloadEntity(backend.updateHost + "/upload/yirong2.9.0.apk").percent)
        backend.stop()
    }

    @Test
    fun settingsAndMineSayThereIsNoNewerVersion() {
        val backend = startBackend()
        val (_, mine) = openMine(backend)
        val settings = openSettings(mine).get()
        // With nothing newer the label shows the installed version.
        waitFor("the version check") { settings.findViewById<TextView>(R.id.tv_version).text == "2.8.8" }
        settings.findViewById<View>(R.id.activity_setting_f8).performClick()
        toast("当前已经是最新版本了")
        mine.tap(R.id.ll_evaluate)
        dialog("没有新版本")
        assertFalse(mine.requireView().findViewById<View>(R.id.fragment_mine_view_red_dot).isShown)
        backend.stop()
    }

    @Test
    fun haotuikeUpdateCheckOffersTheStoreOrALocalDownload() {
        val backend = startBackend()
        newVersion(backend, "2.9.1")
        val (_, mine) = openMine(backend, "13800000002")
        waitFor("the red dot") { mine.requireView().findViewById<View>(R.id.fragment_mine_view_red_dot).isShown }
        mine.tap(R.id.ll_evaluate)
        (dialog("最新版本：2.9.1 是否升级到最新版本？") as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        val store = started()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.sytera.vipthree", store.dataString)

        mine.tap(R.id.ll_evaluate)
        (dialog("是否升级到最新版本") as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        downloadShown("亿融V2.9.1版本下载中")
        assertEquals(AppConfig.APP_DOWNLOAD_PATH + "yirong2.9.1.apk",
            Aria.download(app).getFirstDownloadEntity(backend.updateHost + "/upload/yirong2.9.1.apk").filePath)
        assertEquals("content://com.sytera.vipthree.fileProvider/download/yirong2.9.1.apk", started().dataString)
        backend.stop()
    }

    @Test
    fun mineOffersAFlaggedVersionOnOpenUntilItIsPutOff() {
        val backend = startBackend()
        newVersion(backend, "2.9.2", show = "1")
        // Stored equal to the offered code before the screen opens.
        LSPUtils.put("LastVersionCode", 30000009)
        val (_, mine) = openMine(backend)
        assertTrue(mine.requireView().findViewById<View>(R.id.fragment_mine_view_red_dot).isShown)
        dialog("修复已知问题").findViewById<View>(R.id.tv_cancel).performClick()
        // Cancelling stores 30000008, one below the offered code; with that value the next open
        // shows only the red dot.
        assertEquals(30000008, LSPUtils.get("LastVersionCode", 0))

        val (_, again) = openMine(backend)
        waitFor("the red dot") { again.requireView().findViewById<View>(R.id.fragment_mine_view_red_dot).isShown }
        noDialog("修复已知问题")
        backend.stop()
    }

    // J38
    @Test
    fun officialAccountQrIsShownAndSavedToTheGallery() {
        val backend = startBackend()
        val (_, mine) = openMine(backend)
        mine.tap(R.id.ll_public)
        val qr = dialog("关注公众号")
        waitFor("the QR image") { qr.findViewById<ImageView>(R.id.iv_qrcode).drawable != null }
        qr.findViewById<View>(R.id.btn_save).performClick()
        assertFalse(qr.isShowing)
        toast("图片已保存到相册")
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles()!!
        // Exactly one non-empty file named TK_ followed by digits must land in DCIM/Camera.
        assertTrue(saved.single().name.matches(Regex("TK_\\d+\\.jpg")) && saved.single().length() > 0)
        backend.stop()
    }

    // J39
    @Test
    fun customerServiceOpensTheServiceArticle() {
        val backend = startBackend()
        val (_, mine) = openMine(backend)
        mine.tap(R.id.ll_service)
        val web = bring<Activity>(started()).get()
        val view = shadowOf(web.findViewById<WebView>(R.id.webview))
        waitFor("the article") { view.lastLoadDataWithBaseURL != null }
        assertEquals("联系客服", web.findViewById<TextView>(R.id.tv_title_text).text)
        // The article arrives as HTML through loadDataWithBaseURL, not as a URL.
        assertTrue(view.lastLoadDataWithBaseURL.data.contains("<p>联系客服：正文。</p>"))
        backend.stop()
    }

    // J40
    @Test
    fun infoPagesOpenTheirServerPages() {
        val backend = startBackend()
        val (_, mine) = openMine(backend)
        val pages = listOf(mine.requireView().findViewById<View>(R.id.ll_useragreement) to "用户协议",
            menu(mine).getValue("代理升级") to "代理升级说明", menu(mine).getValue("信用卡结算") to "信用卡结算")
        for ((entry, title) in pages) {
            entry.performClick()
            val web = bring<Activity>(started()).get()
            val view = shadowOf(web.findViewById<WebView>(R.id.webview))
            waitFor("the page $title") { view.lastLoadedUrl != null }
            assertEquals(title, web.findViewById<TextView>(R.id.tv_title_text).text)
            // Info pages load by URL from the server, unlike the service article.
            assertTrue(view.lastLoadedUrl.startsWith(backend.host + "/index.php?g=App&m="))
            // Fetched again with the app's own OkHttp client to check that the server page carries
            // the expected heading.
            val page = LHttp.client.newCall(okhttp3.Request.Builder().url(view.lastLoadedUrl).build()).execute().body()!!.string()
            assertTrue(title, page.contains("<h3>$title</h3>"))
        }
        backend.stop()
    }
}
