/*
 * Opens an auto-login page on SHELL_MEMBER_HOST for the stored shell_uid, then swaps in the
 * content the launching intent asks for once that page finishes loading. A non-blank "url" extra
 * is loaded directly. Otherwise the article for "a_id" is fetched off the main thread, wrapped by
 * buildHtml and rendered. onKeyDown walks back through WebView history and sets isBack, so a later
 * return to the auto-login page finishes the activity.
 */
package com.cynovia

import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LStatusBarHelper
import com.sytera.vipthree.base.LToast
import com.tencent.mm.opensdk.utils.Log
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

class ShellWebActivity : LBaseActivity() {

    override fun setLayout(): Int {
        return com.dieyu.yirongtuike.R.layout.activity_shell_web
    }

    /**
     * Becomes true on the first in-WebView back step and is never reset. onPageFinished reads it.
     */
    var isBack = false
    override fun initialized() {
        super.initialized()

        LStatusBarHelper.setStatusBarLightMode(this)

        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                Log.e("TAG", url)
                //登录之后
                if (isBack && url != null && url.startsWith("${com.sytera.vipthree.BuildConfig.SHELL_MEMBER_HOST}/index.php?g=App&m=Member&a=login_auto"))
                    // The auto-login check below still runs after this finish() call.
                    finish()
                // Only the auto-login page triggers the content swap, and that page loads first,
                // so content appears after login completes. Every other page takes the default
                // handling.
                if (url != null && url.startsWith("${com.sytera.vipthree.BuildConfig.SHELL_MEMBER_HOST}/index.php?g=App&m=Member&a=login_auto")) {
                    with(intent.getStringExtra("url")) {
                        // Inside with, this is the "url" extra, so a blank value selects article
                        // mode.
                        if (isBlank()) {
                            doAsync {
                                // getLastKArticle runs synchronously here on anko's background
                                // thread. uiThread then posts the parsed result back, so views are
                                // only touched on the main thread.
                                val args = JSONObject(getLastKArticle(intent.getStringExtra("a_id")))
                                uiThread {
                                    // An error value of 0 means success, and the article HTML sits
                                    // at content.data.
                                    if (args.optInt("error") == 0) {
                                        // With a null base URL the wrapped HTML renders as a page
                                        // of its own.
                                        findViewById<WebView>(R.id.webview).loadDataWithBaseURL(null, buildHtml(args.optJSONObject("content").optString("data")), "text/html", "UTF-8", null)
                                    } else {
                                        LToast.show("访问出错")
                                    }
                                }
                            }
                        } else
                            findViewById<WebView>(R.id.webview).loadUrl(this)
                    }
                } else
                    super.onPageFinished(view, url)
            }
        }
        findViewById<WebView>(R.id.webview).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true//允许JS
        findViewById<WebView>(R.id.webview).settings.domStorageEnabled = true//允许DOM
        findViewById<WebView>(R.id.webview).settings.javaScriptCanOpenWindowsAutomatically = true
        // Runs after both clients are set, so onPageFinished sees this first page. The id is
        // appended exactly as LSPUtils returns it, followed by input_type=1.
        findViewById<WebView>(R.id.webview).loadUrl("${com.sytera.vipthree.BuildConfig.SHELL_MEMBER_HOST}/index.php?g=App&m=Member&a=login_auto&id=" + LSPUtils.get("shell_uid") + "&input_type=1")

    }

    /**
     * Wraps an HTML fragment in a full page with a fixed, non-zoomable mobile viewport. An onload
     * script sets every img to width 100% and height auto, so images fit the screen width.
     */
    fun buildHtml(content: String): String {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no,viewport-fit=cover\"></head><body>" +
                content +
                "</body><script>window.onload=function(){var objs=document.getElementsByTagName(\"img\");for(var i=0;i<objs.length;i++){objs[i].setAttribute('height','auto');objs[i].setAttribute('width','100%')}}</script></html>"
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first moves through WebView history. Only when no history is left does the default
        // activity handling run.
        return if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webview).canGoBack()) {
            findViewById<WebView>(R.id.webview).goBack()
            // Flags the back step so that onPageFinished finishes the activity when the auto-login
            // page loads again.
            isBack = true
            true
        } else
            super.onKeyDown(keyCode, event)

    }
}
