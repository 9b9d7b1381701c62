/*
 * Shows an agreement document in a WebView and lets the user confirm a change of promotion model
 * once a ten-second countdown ends. initView sets up the WebView, intercepts three URL prefixes to
 * store login values, sign out or close, and wires the back and confirm buttons. initialized
 * fetches the document on a background thread and starts the countdown that enables the confirm
 * button and checkbox. Confirming needs the checkbox ticked, then a dialog, then a background
 * change request. On success it stores promotion_model "2" and opens the success screen. The timer
 * lives in a field so onDestroy can cancel it.
 */
package com.sytera.vipthree.ui.haotuike

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LDialog
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.ui.ChangeTuikeModelSuccessfulActivity
import com.sytera.vipthree.utils.UserUtils
import com.sytera.vipthree.v2changeModel
import com.sytera.vipthree.v2getDoc
import com.sytera.vipthree.widget.ShapeButton

import kotlinx.android.synthetic.main.activity_v2_model_change.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class V2ModelChangeActivity : LBaseActivity() {

    override fun setLayout() = R.layout.activity_v2_model_change

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        val settings = webview.settings
        settings.loadWithOverviewMode = false
        // A wide viewport lets the viewport meta tag that buildHtml writes set the page width.
        settings.useWideViewPort = true
        settings.javaScriptEnabled = true
        settings.blockNetworkImage = false
        settings.domStorageEnabled = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //支持https
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets http resources load inside an https page.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        settings.cacheMode = WebSettings.LOAD_NO_CACHE //不用缓存,只从网络获取数据.
        //设置字体
        settings.textZoom = 100
        webview.webChromeClient = WebChromeClient()

        webview.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from loading the URL itself. Null or blank URLs are
            // dropped, the three prefixes below are handled here and close the screen, and any
            // other URL gets the default handling.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url.isNullOrBlank()) {
                    return true
                } else if (url.startsWith("https://portal.example/login")) {
                    //登录
                    val uri = Uri.parse(url)
                    // A missing token or id is stored as an empty string, so it still overwrites
                    // any earlier value.
                    val token = uri.getQueryParameter("token")
                    LSPUtils.put("token", token ?: "")
                    val id = uri.getQueryParameter("id")
                    LSPUtils.put("user_id", id ?: "")
                    finish()
                    return true
                } else if (url.startsWith("https://portal.example/finish")) {
                    finish()
                    return true
                } else if (url.startsWith("https://portal.example/delete")) {
                    //清空数据
                    UserUtils.loginOut()
                    finish()
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        //标题
        iv_title_back.setOnClickListener {
            finish()
        }

        tv_title_finish.visibility = View.GONE
        tv_title_text.text = "用户协议"
        btn_confirm.setOnClickListener {
            // The dialog opens only when the box is ticked; otherwise a toast asks the user to
            // tick it.
            if (cbox_agree.isChecked) {
                showConfirmDialog()
            } else {
                LToast.show("请先勾选同意选项")
                return@setOnClickListener
            }
        }
    }

    private fun showConfirmDialog() {
        val dView = layoutInflater.inflate(R.layout.pop_v2_model_change_layout, null)
        val dialog = LDialog.customDialogV2(this, dView, 232, 310, false)
        dialog.show()
        val btn_later = dView.findViewById<ShapeButton>(R.id.btn_later)
        btn_later?.setOnClickListener { dialog.dismiss() }
        val btn_confirm = dView.findViewById<ShapeButton>(com.dieyu.yirongtuike.R.id.btn_confirm)
        btn_confirm?.setOnClickListener {
            dialog.dismiss()
            showLoading("正在提交，请勿操作...")
            doAsync {
                val data = v2changeModel()
                uiThread {
                    hideLoading()
                    // A null reply and a nonzero error code both go to the toast; for a null reply
                    // the toast gets null content.
                    if (data != null && data.error == 0) {
                        //跳转
                        LSPUtils.put("promotion_model", "2")
                        ChangeTuikeModelSuccessfulActivity.start(this@V2ModelChangeActivity)
                    } else {
                        LToast.show(data?.content)
                    }
                }
            }
        }
    }

    override fun initialized() {
        doAsync {
            // Only a successful reply loads the page; on failure the WebView stays blank and no
            // message is shown.
            val data = v2getDoc("2")
            if (data != null && data.error == 0) {
                uiThread {
                    // Loaded as plain HTML, not a data URL, so a '#' or '%' in the content stays
                    // as written.
                    webview.loadDataWithBaseURL(
                        null,
                        buildHtml(data.data?.content),
                        "text/html", //MIME Type
                        "UTF-8",
                        null
                    )
                }
            }
        }
        //10秒倒计时
        countDownTimer = object : CountDownTimer(1000 * 10, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left plus one, so 9998 ms shows 10 and 998 ms shows 1.
                btn_confirm.text = "确认更改(${(millisUntilFinished / 1000) + 1})"
            }

            override fun onFinish() {
                btn_confirm.text = "确认更改"
                btn_confirm.isEnabled = true
                cbox_agree.isEnabled = true
                // Clearing the field makes the cancel in onDestroy do nothing once the countdown
                // has finished.
                countDownTimer = null
            }
        }
        countDownTimer?.start()
    }

    /**
     * Set in initialized and read in onDestroy; it is null before the countdown starts and after
     * it ends.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onDestroy() {
        // Cancelled before the activity is torn down so that no later tick writes to its views.
        countDownTimer?.cancel()
        super.onDestroy()
        if (webview != null) {
            webview.destroy()
        }
    }

    /**
     * 组装Html,解决图片缩放问题,显示全
     */
    fun buildHtml(html: String?): String {
        // Images with neither a width attribute nor an inline width get width 100% and height auto
        // on load, and the viewport tag fixes the scale at 1 with zoom off. A null html is joined
        // in as the text "null".
        return "<!DOCTYPE html><html><head>" +
                "<script>window.onload=function(){var objs=document.getElementsByTagName(\"img\");for(var i=0;i<objs.length;i++){var width=objs[i].getAttribute('width');var wstyle=objs[i].style.width;if(width==null&&wstyle==\"\"){objs[i].setAttribute('height','auto');objs[i].setAttribute('width','100%')}}}</script>" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no,viewport-fit=cover\">" +
                "</head><body>" + html + "</body></html>"
    }

    companion object {

        fun start(ctx: Context) {
            // Starts this activity from any Context with no extras.
            ctx.startActivity<V2ModelChangeActivity>()
        }

    }
}
