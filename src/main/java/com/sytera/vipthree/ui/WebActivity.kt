/*
 * Hosts a WebView screen whose content depends on the integer "type" extra that the companion
 * start helpers put in the intent. Types 1, 6, 7, 8 and 9 load a URL, while types 2 to 5 wrap
 * fetched or passed HTML with buildHtml and load it as data. initView configures the WebView and
 * wires the title bar, a share popup, long-press image saving and a redeem button, and initialized
 * then picks the content by type. Types 1 to 7 load through setCookie, which installs a stored
 * cookie or fetches one with autoLogin first. The WebViewClient intercepts login, cancel and
 * logout callback URLs, storing credentials or finishing the screen.
 */
package com.sytera.vipthree.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LDialog
import com.sytera.vipthree.base.LHttp
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.ext.tokenIsNullOrStratLogin
import com.sytera.vipthree.model.MydtProData
import com.sytera.vipthree.utils.IpUtils
import com.sytera.vipthree.utils.UploadHandler
import com.sytera.vipthree.utils.UserUtils
import com.sytera.vipthree.check_integral
import com.sytera.vipthree.get_short_url
import com.sytera.vipthree.getLastKArticle
import com.sytera.vipthree.getArticle
import com.sytera.vipthree.getAgentDetail
import com.sytera.vipthree.autoLogin
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Permission
import kotlinx.android.synthetic.main.activity_web.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.startActivity
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

class WebActivity : LBaseActivity() {
    /**
     * Created on the first file-chooser request and kept, so onActivityResult can hand the picked
     * result to the same handler that holds the pending callback.
     */
    private var uploadHandler: UploadHandler? = null

    /**
     * Each starter sets a distinct "type" (1 to 9). initialized switches on it, and several
     * listeners read the same extras again later, so the key names here must match those reads.
     */
    companion object {
        /**
         * When isAd is true, leaving through the back arrow, the finish button or the back key
         * calls tokenIsNullOrStratLogin before finishing.
         */
        fun start(ctx: Context, title: String, url: String, isAd: Boolean = false) {
            ctx.startActivity<WebActivity>("title" to title, "url" to url, "type" to 1, "isAd" to isAd)
        }

        /**
         * is_k picks getLastKArticle when true and getArticle otherwise; a_id is passed to either
         * as the article id.
         */
        fun start2(ctx: Context, title: String, id: String, isKArticle: Boolean = true) {
            ctx.startActivity<WebActivity>("title" to title, "a_id" to id, "is_k" to isKArticle, "type" to 2)
        }

        /**
         * The product travels as a Parcelable extra. Its id is read again for the short link and
         * the poster screen.
         */
        fun start3(ctx: Context, data: MydtProData, title: String) {
            ctx.startActivity<WebActivity>("data" to data, "type" to 3, "title" to title)
        }

        fun start4(ctx: Context, id: String) {
            ctx.startActivity<WebActivity>("id" to id, "type" to 4)
        }

        fun start5(ctx: Context, title: String, img: String) {
            ctx.startActivity<WebActivity>("img" to img, "title" to title, "type" to 5)
        }

        fun start6(ctx: Context, title: String, url: String) {
            ctx.startActivity<WebActivity>("title" to title, "url" to url, "type" to 6)
        }

        fun start7(ctx: Context, title: String, url: String) {
            ctx.startActivity<WebActivity>("title" to title, "url" to url, "type" to 7)
        }

        /**
         * The title is fixed. score appears in the redeem confirmation text and id goes to
         * check_integral; only this type shows the redeem button.
         */
        fun start8(ctx: Context, url: String, score: String, id: String) {
            ctx.startActivity<WebActivity>("title" to "产品详情", "url" to url, "score" to score, "id" to id, "type" to 8)
        }

        /**
         * Unlike type 1, this URL is loaded as given, with no cookie step and no base prefix.
         */
        fun start9(ctx: Context, title: String, url: String, isAd: Boolean = false) {
            ctx.startActivity<WebActivity>("title" to title, "url" to url, "type" to 9, "isAd" to isAd)
        }
    }

    override fun initView() {
        // Only type 6 starts zoomed out to 25 percent, set before any load.
        if (intent.getIntExtra("type", 0) == 6) {
            webview.setInitialScale(25)
        }

        webview.settings.loadWithOverviewMode = false
        webview.settings.useWideViewPort = true
        webview.settings.javaScriptEnabled = true
        webview.settings.blockNetworkImage = false
        webview.settings.domStorageEnabled = true
        webview.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // With no cache, every load goes to the network.
        webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Fixing text zoom at 100 keeps pages from following the system font size.
        webview.settings.textZoom = 100

        webview.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(webview: WebView?, title: String?) {
                super.onReceivedTitle(webview, title)
                // The page title replaces the header only when no title extra was passed, and
                // never for types 2 and 4, whose header comes from the fetched article or agent
                // detail.
                if (intent.getStringExtra("title").isNullOrBlank()
                    && intent.getIntExtra("type", 0) != 2
                    && intent.getIntExtra("type", 0) != 4
                ) {
                    tv_title_text.text = title
                }
            }

            // Returning true tells the WebView the callback is taken. UploadHandler must later
            // deliver a result to uploadMsg, which reaches it through onActivityResult.
            override fun onShowFileChooser(
                webView: WebView,
                uploadMsg: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                if (uploadHandler == null) {
                    uploadHandler = UploadHandler(this@WebActivity)
                }
                uploadHandler?.openFileChooser(uploadMsg, fileChooserParams)
                return true
            }
        }

        webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                println("aaaaa--$url")
                // Returning true for a blank URL means the WebView does not load it.
                return if (url.isNullOrBlank())
                    true
                else {
                    // Prefixes are checked in order. Any URL matching none of them falls to the
                    // default handling and loads normally.
                    when {
                        // The login callback saves the token and id query parameters, or an empty
                        // string when one is missing, then closes the screen without loading the
                        // URL.
                        url.startsWith("https://account.example/login") -> {//登录
                            val uri = Uri.parse(url)
                            LSPUtils.put("token", uri.getQueryParameter("token") ?: "")
                            LSPUtils.put("user_id", uri.getQueryParameter("id") ?: "")
                            finish()
                            true
                        }
                        url.startsWith("https://account.example/finish") -> {//取消登录
                            finish()
                            true
                        }
                        // The logout callback clears the session through UserUtils.loginOut before
                        // closing.
                        url.startsWith("https://account.example/delete") -> {//注销
                            UserUtils.loginOut()
                            finish()
                            true
                        }

                        else -> super.shouldOverrideUrlLoading(view, url)
                    }
                }
            }
        }

        // The back arrow walks WebView history first and finishes only when there is none,
        // matching the back-key path in onKeyDown.
        iv_title_back.setOnClickListener {
            if (webview.canGoBack()) {
                webview.goBack()
            } else {
                if (intent.getBooleanExtra("isAd", false)) {
                    tokenIsNullOrStratLogin(this)
                }
                finish()
            }
        }

        // The finish button closes the screen whatever the page history holds.
        tv_title_finish.setOnClickListener {
            if (intent.getBooleanExtra("isAd", false)) {
                tokenIsNullOrStratLogin(this)
            }
            finish()
        }

        iv_nowspread.setOnClickListener {
            pop_layout.visibility = View.VISIBLE
            ll_views.clearAnimation()
            ll_views.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_spread_in))
        }

        // Tapping the dimmed area plays the out animation and hides the layout 500 ms later, so
        // the animation runs while the layout is still visible.
        pop_layout.setOnClickListener {
            ll_views.clearAnimation()
            ll_views.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_spread_out))
            Handler().postDelayed({
                pop_layout.visibility = View.GONE
            }, 500)
        }

        // For type 3 the short link is requested with kind "1" and the product id; every other
        // type sends "2" and an empty id. The request runs on a doAsync worker, and the copy
        // happens only when error is 0. On failure the loading indicator simply hides.
        ll_copylink.setOnClickListener {
            ll_views.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_spread_out))
            Handler().postDelayed({
                pop_layout.visibility = View.GONE
            }, 500)
            showLoading()
            doAsync {
                val r =
                    get_short_url(
                        if (intent.getIntExtra("type", 0) == 3) "1" else "2",
                        if (intent.getIntExtra("type", 0) == 3) intent.getParcelableExtra<MydtProData>("data").id else ""
                    )
                uiThread {
                    hideLoading()
                    if (r != null && r.error == 0) {
                        // copyText shows its own toast, so a successful copy shows two messages in
                        // a row.
                        copyText(r.data?.url)
                        LToast.show("复制成功")
                    }
                }
            }
        }
        // The poster screen gets the product id for type 3 and an empty string otherwise.
        ll_buildimg.setOnClickListener {
            ll_views.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_spread_out))
            Handler().postDelayed({
                pop_layout.visibility = View.GONE
            }, 500)
            SavePhotoActivity.start(
                this,
                if (intent.getIntExtra("type", 0) == 3) intent.getParcelableExtra<MydtProData>("data").id else ""
            )
        }

        // Only presses on an image, or a linked image, are consumed (true). Other hit types return
        // false, so the WebView keeps its default long-press behaviour.
        webview.setOnLongClickListener {
            val result = webview.hitTestResult
            when (result.type) {
                WebView.HitTestResult.IMAGE_TYPE, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                    LDialog.showCancelDialog(this, "提醒", "确定保存图片到相册吗?") {
                        // extra holds the image URL. If it is null, confirming does nothing.
                        result.extra?.let { imgUrl ->
                            AndPermission.with(this)
                                .runtime()
                                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                                .onGranted {
                                    showLoading("正在保存中...")
                                    doAsync {
                                        try {
                                            // Images go to DCIM/Camera in public storage, and the
                                            // folder is created when it is missing.
                                            var dirPath =
                                                Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_DCIM
                                                ).absolutePath + "/Camera"
                                            var file = File(dirPath)
                                            if (!file.exists())
                                                file.mkdirs()
                                            if (!file.isDirectory)
                                                file.mkdirs()
                                            // A missing body makes !! throw, which lands in the
                                            // catch below like any download or write error.
                                            var bytes =
                                                LHttp.down(imgUrl)
                                                    .body()!!.bytes()

                                            // The name keeps its leading slash. For example,
                                            // ".../pics/a.jpg" gives "/a.jpg", which File(parent,
                                            // child) still resolves inside the folder. A file with
                                            // the same name is overwritten.
                                            val fileName = imgUrl.substring(imgUrl.lastIndexOf("/"))
                                            file = File(file, fileName)
                                            val fos =
                                                FileOutputStream(file)
                                            // close the stream so buffered bytes reach the file
                                            BufferedOutputStream(fos).use {
                                                it.write(bytes)
                                            }

                                            // The scan broadcast makes the gallery list the new
                                            // file.
                                            var intent =
                                                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                            intent.data = Uri.fromFile(file)
                                            sendBroadcast(intent);
                                            uiThread {
                                                LToast.show("图片已保存到相册")
                                            }
                                        } catch (e: Exception) {
                                            uiThread {
                                                LToast.show("保存出错，请重试")
                                            }
                                        } finally {
                                            // finally hides the loader after either the success
                                            // toast or the error toast.
                                            uiThread {
                                                hideLoading()
                                            }
                                        }
                                    }
                                }
                                .onDenied {
                                    LToast.show("权限被禁止，无法使用该功能，请到应用设置页手动开启")
                                }.start()
                        }
                    }
                    true
                }
                else -> false
            }
        }


        // Redeeming asks for confirmation and shows the cost from the score extra, then checks
        // points on a worker. Error 0 opens the shipping address screen with the same id;
        // otherwise r.content is shown, which is null when the request returned nothing.
        tvRedeemNow.setOnClickListener {
            LDialog.baseHeadDialog(
                layoutInflater,
                this,
                "系统提示",
                "是否确定兑换该商品\n花费积分" + intent.getStringExtra("score"),
                "确认",
                "取消"
            ) {
                showLoading("正在验证积分...")
                doAsync {
                    val id = intent.getStringExtra("id")
                    val r = check_integral(id)
                    uiThread {
                        if (r != null && r.error == 0) {
                            ShippingAddressActivity.start(this@WebActivity, id)
                        } else {
                            LToast.show(r?.content)
                        }
                        hideLoading()
                    }
                }
            }
        }

    }

    override fun initialized() {
        // A missing type defaults to 0, which matches no branch, so nothing loads.
        when (intent.getIntExtra("type", 0)) {
            1 -> {
                tv_title_text.text = intent.getStringExtra("title")
                val loadurl = intent.getStringExtra("url")
                setCookie {
                    // Any URL starting with "http", including https, is used as is. Otherwise
                    // IpUtils.ip is prefixed, so "/page" becomes IpUtils.ip followed by "/page".
                    webview.loadUrl(if (loadurl.startsWith("http")) loadurl else "${IpUtils.ip}${loadurl}")
                }
            }
            2 -> {
                // The header first shows the passed title, then the fetched article title. Nothing
                // loads when the request fails or error is not 0.
                intent.getStringExtra("a_id")?.let { a_id ->
                    tv_title_text.text = intent.getStringExtra("title")
                    doAsync {
                        val r =
                            if (intent.getBooleanExtra("is_k", true))
                                getLastKArticle(a_id, LSPUtils.get("user_id"))
                            else
                                getArticle(a_id, LSPUtils.get("user_id"))
                        if (r != null && r.error == 0) {
                            uiThread {
                                tv_title_text.text = r.content?.title
                                setCookie {
                                    webview.loadDataWithBaseURL(
                                        null,
                                        buildHtml(r.content?.data),
                                        "text/html",
                                        "UTF-8",
                                        null
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Type 3 alone shows the share button and renders the product's information HTML
            // directly, with no request.
            3 -> {
                intent.getParcelableExtra<MydtProData>("data")?.let { data ->
                    tv_title_text.text = data.name
                    iv_nowspread.visibility = View.VISIBLE
                    setCookie {
                        webview.loadDataWithBaseURL(null, buildHtml(data.information), "text/html", "UTF-8", null)
                    }
                }
            }
            // Type 4 passes no title, so the header stays empty until getAgentDetail returns.
            4 -> {
                intent.getStringExtra("id")?.let { id ->
                    doAsync {
                        val r = getAgentDetail(id)
                        if (r != null && r.error == 0) {
                            uiThread {
                                tv_title_text.text = r.list.title
                                setCookie {
                                    webview.loadDataWithBaseURL(null, buildHtml(r.list.content), "text/html", "UTF-8", null)
                                }
                            }
                        }
                    }
                }
            }
            // The image URL is inserted unquoted as the src attribute of a centered img inside
            // buildHtml.
            5 -> {
                intent.getStringExtra("img")?.let { img ->
                    tv_title_text.text = intent.getStringExtra("title")
                    setCookie {
                        webview.loadDataWithBaseURL(
                            null,
                            buildHtml("<div style=\"width: 100%;text-align: center;\"><img src=${img} /></div>"),
                            "text/html",
                            "UTF-8",
                            null
                        )
                    }
                }
            }

            6 -> {//加载某个网页
                // The outer call has already found or stored yr_cookie when the inner one runs, so
                // the inner setCookie takes its synchronous branch.
                setCookie {
                    tv_title_text.text = intent.getStringExtra("title")
                    val loadurl = intent.getStringExtra("url")
                    setCookie {
                        webview.loadUrl(if (loadurl.startsWith("http")) loadurl else "${IpUtils.ip}${loadurl}")
                    }
                }
            }

            7 -> {//加载某个网页
                tv_title_text.text = intent.getStringExtra("title")
                iv_nowspread.visibility = View.VISIBLE
                val loadurl = intent.getStringExtra("url")
                setCookie {
                    webview.loadUrl(if (loadurl.startsWith("http")) loadurl else "${IpUtils.ip}${loadurl}")
                }
            }

            // The shop page loads without the cookie step or base prefix. It shows the redeem
            // button and hides the finish button.
            8 -> {//商城
                tv_title_text.text = intent.getStringExtra("title")

                tvRedeemNow.visibility = View.VISIBLE
                tv_title_finish.visibility = View.GONE

                webview.loadUrl(intent.getStringExtra("url"))
            }

            9 -> {
                tv_title_text.text = intent.getStringExtra("title")
                webview.loadUrl(intent.getStringExtra("url"))
            }
        }
    }

    /**
     * Replaces the primary clip with the text and always shows a toast.
     */
    fun copyText(text: String?) {
        val clip = ClipData.newPlainText(null, text)
        val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(clip)
        LToast.show("文本已复制，请到朋友圈长按粘贴")
    }

    /**
     * Every result, whatever its requestCode, is forwarded to the upload handler when one has been
     * created.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        uploadHandler?.onResult(resultCode, intent)
    }

    override fun isWhite(): Boolean = false

    override fun setLayout(): Int = R.layout.activity_web

    /**
     * On load, each img with neither a width attribute nor an inline width style gets width 100%
     * and height auto, so it fits the screen. The viewport locks the scale at 1 and disables zoom.
     * Content is inserted raw, so a null becomes the text "null".
     */
    fun buildHtml(content: String?): String =
        "<!DOCTYPE html><html><head><script>window.onload=function(){var objs=document.getElementsByTagName(\"img\");for(var i=0;i<objs.length;i++){var width=objs[i].getAttribute('width');var wstyle=objs[i].style.width;if(width==null&&wstyle==\"\"){objs[i].setAttribute('height','auto');objs[i].setAttribute('width','100%')}}}</script><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no,viewport-fit=cover\"></head><body>${content}</body></html>"

    /**
     * When yr_cookie is stored, it is installed for IpUtils.ip and action runs immediately on the
     * caller's thread. Otherwise autoLogin runs on a worker, and the first cookie it returns is
     * stored, installed, and followed by action on the UI thread. An empty cookie list means
     * action never runs, so the page stays blank.
     */
    fun setCookie(action: () -> Unit) {
        if (LSPUtils.contain("yr_cookie")) {
            CookieManager.getInstance().run {
                flush()
                setAcceptCookie(true)
                setCookie(IpUtils.ip, LSPUtils.get("yr_cookie"))
            }

            action()
        } else {
            doAsync {
                val cookie = autoLogin(LSPUtils.get("user_id"))
                if (cookie.size != 0) {
                    LSPUtils.put("yr_cookie", cookie[0])
                    CookieManager.getInstance().run {
                        flush()
                        setAcceptCookie(true)
                        setCookie(IpUtils.ip, cookie[0])
                    }

                    uiThread {
                        action()
                    }
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed after super.onDestroy, and the safe call skips a null view.
        webview?.destroy()
    }


    /**
     * Back closes an open popup first, hiding it at once without the out animation. Next it steps
     * back in page history, and only then finishes, calling the isAd login check first. The back
     * key is always consumed here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pop_layout.visibility == View.VISIBLE) {
                pop_layout.visibility = View.GONE
                return true
            }
            if (webview.canGoBack()) {
                webview.goBack()
            } else {
                if (intent.getBooleanExtra("isAd", false)) {
                    tokenIsNullOrStratLogin(this)
                }
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
