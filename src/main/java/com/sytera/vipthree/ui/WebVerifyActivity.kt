/*
 * Shows a bundled HTML page in a WebView with JavaScript enabled and a JsBridge bound to this
 * activity. It is started for a result, so the launching activity receives the outcome under
 * webVerifyCode. The title bar offers only a back button, and the WebView is destroyed together
 * with the activity.
 */
package com.sytera.vipthree.ui

import android.app.Activity
import android.os.Build
import android.view.View
import android.webkit.WebSettings
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import kotlinx.android.synthetic.main.activity_webverify.*
import org.jetbrains.anko.startActivityForResult

class WebVerifyActivity : LBaseActivity() {

    companion object {
        /**
         * The launcher's onActivityResult must match this request code.
         */
        const val webVerifyCode = 0x01
        fun start(ctx: Activity){
            ctx.startActivityForResult<WebVerifyActivity>(webVerifyCode)
        }
    }

    override fun initView() {
        iv_title_back.setOnClickListener{
            finish()
        }
        tv_title_text.text = "安全校验"
        tv_title_finish.visibility = View.GONE
        web.settings.apply {
            setLoadWithOverviewMode(false)
            useWideViewPort = true
            javaScriptEnabled = true
            blockNetworkImage = false
            domStorageEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            // mixedContentMode only exists from Lollipop on, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            cacheMode = WebSettings.LOAD_NO_CACHE
            textZoom = 100
        }
        // The page reaches the bridge through the global name jsBridge.
        web.addJavascriptInterface(JsBridge(this),"jsBridge")
        web.loadUrl("file:///android_asset/web/Android.html")
    }

    override fun onDestroy() {
        web.destroy()
        super.onDestroy()
    }

    override fun setLayout(): Int = R.layout.activity_webverify
}
