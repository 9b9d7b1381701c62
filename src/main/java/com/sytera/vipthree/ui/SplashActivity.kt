/*
 * Runs the app's launch sequence: a one-time consent dialog, a storage permission request, then a
 * chain of background requests taken strictly in order. getData resolves the server host,
 * getVersionData compares the server's version code with the installed one, loginIfFailure
 * refreshes or clears a saved login, and getLauncherAdData picks the next screen and finishes this
 * activity. Each step starts only from the previous step's success callback on the UI thread. A
 * failure shows a retry button on the shared tip views instead of moving on, and flags such as
 * user_agreement, app_ip and LastVersionCode persist in LSPUtils.
 */
package com.sytera.vipthree.ui

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.hardware.fingerprint.FingerprintManagerCompat

import com.sytera.vipthree.App
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LDialog
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.model.CheckAppUpdatesModel
import com.sytera.vipthree.ext.tokenIsNullOrStratLogin
import com.sytera.vipthree.utils.LoginUtils
import com.sytera.vipthree.getHost
import com.sytera.vipthree.getLauncherAd
import com.sytera.vipthree.login2
import com.sytera.vipthree.update_jg_id
import com.permissionx.guolindev.PermissionX

import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.android.synthetic.main.view_agreement.view.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.uiThread

class SplashActivity : LBaseActivity() {

    companion object {
        /**
         * NEW_TASK lets a non-activity context start this screen, and CLEAR_TASK together with
         * CLEAR_TOP empties the existing task, so the splash becomes its only activity and the
         * whole launch sequence runs again.
         */
        fun start(ctx: Context) {
            ctx.startActivity(ctx.intentFor<SplashActivity>().apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })
        }
    }


    override fun setLayout() = R.layout.activity_splash

    override fun initialized() {
        // Fingerprint counts as supported only on API 23 and later, and only when there is sensor
        // hardware, a secure lock screen and at least one enrolled fingerprint.
        val isSuportFingerprint = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val fingerprintManagerCompat = FingerprintManagerCompat.from(this)
            val keyguardManager = getSystemService(KeyguardManager::class.java)
            fingerprintManagerCompat.isHardwareDetected
                    && keyguardManager.isKeyguardSecure()
                    && fingerprintManagerCompat.hasEnrolledFingerprints()
        } else false
        // The flag is stored inverted, so true means the device cannot use fingerprint.
        LSPUtils.put("phone_doesno_fingerprint", !isSuportFingerprint)
        App.TASK_ID = taskId
        // Only the key's presence is checked, so any stored value skips the consent dialog. The
        // tvOk handler below writes 1 once the user accepts.
        if (LSPUtils.contain("user_agreement")) {
            initData()
        } else {
            val view = layoutInflater.inflate(R.layout.view_agreement, null)
            val str = "\t为保障您的隐私信息安全，星汇客户端所使用得信息仅用于为您提供优质的服务体验。\n\t你可阅读《注册协议》和《隐私条款》了解详细信息。如你同意，请点击“同意”开始接受我们得服务；如果不同意，请点击“暂不使用”退出应用。"
            val spannableStr = SpannableString(str)
            val foregroundColorSpan1 = ForegroundColorSpan(Color.parseColor("#0289d2"))
            val foregroundColorSpan2 = ForegroundColorSpan(Color.parseColor("#0289d2"))
            // Offsets index straight into str: 45–51 and 52–58 get a colour and a click target for
            // the two links. Editing the text shifts which characters they cover. The end index is
            // exclusive, and the INCLUSIVE flags only control how the span grows when text is
            // inserted at its edges.
            spannableStr.setSpan(
                foregroundColorSpan1,
                45,
                51,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannableStr.setSpan(
                object : ClickableSpan() {
                    // Keeps the link colour and removes the default underline that ClickableSpan
                    // draws.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#0289d2")
                        ds.isUnderlineText = false
                    }

                    override fun onClick(widget: View) {
                        WebActivity.start9(
                            this@SplashActivity,
                            "注册协议",
                            "https://agreements.example/registerPro.html"
                        )
                    }
                },
                45,
                51,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

            spannableStr.setSpan(
                foregroundColorSpan2,
                52,
                58,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannableStr.setSpan(
                object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#0289d2")
                        ds.isUnderlineText = false
                    }

                    override fun onClick(widget: View) {
                        WebActivity.start9(
                            this@SplashActivity,
                            "隐私条款",
                            "https://agreements.example/privacyPolicy.html"
                        )
                    }
                },
                52,
                58,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            view.tvInfo?.setText(spannableStr)
            // Without LinkMovementMethod the TextView does not send touches to the ClickableSpans,
            // so the links would not open.
            view.tvInfo?.movementMethod = LinkMovementMethod.getInstance()
            // Declining closes the splash without saving consent, so the dialog appears again on
            // the next launch.
            view.tvRefuse?.setOnClickListener {
                finish()
            }
            val dialog = LDialog.customDialog(this, view, 300, false)
            // Consent is saved before initData, and from then on initialized goes straight to
            // initData.
            view.tvOk?.setOnClickListener {
                dialog.dismiss()
                LSPUtils.put("user_agreement", 1)
                initData()
            }
        }
    }


    private fun initData() {
        PermissionX.init(this)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .onExplainRequestReason { scope, deniedList ->
                scope.showRequestReasonDialog(deniedList, "即将申请的权限是程序必须依赖的权限", "我已明白")
            }
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白")
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    getData()
                } else {
                    getData()
                }
            }
    }



    // 版本检测和配置数据请求

    fun getData() {
        ll_loading_parent.visibility = View.VISIBLE
        // getHost runs off the main thread, and its result is handled in uiThread because the
        // views can only be touched there.
        doAsync {
            val data = getHost()
            uiThread {
                if (data != null && data.state == 200) {
                    // The resolved ip is stored before the version check begins.
                    LSPUtils.put("app_ip", data.ip)
                    tv_tips_msg.text = "正在检测新版本..."
                    getVersionData()
                    tv_retry.visibility = View.GONE
                } else {
                    ilv_tips_view.visibility = View.GONE
                    tv_tips_msg.text = "连接服务器失败，请重试"
                    tv_tips_msg.setTextColor(resources.getColor(R.color.red))
                    tv_retry.visibility = View.VISIBLE
                    // Each failure sets a new listener that replaces the old one, so a tap starts
                    // only one fresh getData.
                    tv_retry.setOnClickListener {
                        ilv_tips_view.visibility = View.VISIBLE
                        tv_tips_msg.setTextColor(resources.getColor(R.color.color_73))
                        tv_tips_msg.text = "正在获取数据..."
                        tv_retry.visibility = View.GONE
                        getData()
                    }
                }
            }
        }
    }
    fun loginIfFailure() {
        val nowTime = System.currentTimeMillis()
        if (LSPUtils.contain("login_time_long")){
            val loginTime = LSPUtils.get("login_time_long", 0L)
            // Whole days since the last login, using integer division by 86,400,000 ms. For
            // example, 101.5 days gives 101, which is over 100, so the stored time is cleared and
            // the login screen opens. Exactly 100 days does not.
            val cc = (((nowTime - loginTime) / (1000 * 60 * 60 * 24)))
            if (cc > 100){
                LSPUtils.clear("login_time_long")
                LoginActivity.start(this)
                return
            }
        }

        // With a saved token, login2 refreshes the session in the background. A null result, a
        // nonzero error or missing data clears the login info and calls update_jg_id with an empty
        // second argument; otherwise the new info is saved. Both outcomes go on to
        // getLauncherAdData.
        if (LSPUtils.get("token").isNotBlank()) {
            doAsync {
                val data1 = login2()
                uiThread {
                    if (data1 == null || data1.error != 0 || data1.data == null) {
                        LoginUtils.clearLoginInfo()
                        update_jg_id(LSPUtils.get("user_id"), "")
                    } else {
                        LoginUtils.saveLoginInfo(data1)
                    }
                    getLauncherAdData()
                }
            }
        } else {
            getLauncherAdData()
        }
    }
    fun getVersionData() {
        CheckAppUpdatesModel.getVersionData({ update ->
            val versionCode = update.versioncode
            // LastVersionCode is written on the first run, and after that only when the server's
            // code is more than one above it. Stored 30000008 with server 30000009 gives a gap of
            // 1, so nothing changes. Server 30000010 gives a gap of 2, so it is updated.
            if (LSPUtils.contain("LastVersionCode")) {
                val lastVersionCode = LSPUtils.get("LastVersionCode", 0)
                if(versionCode - lastVersionCode > 1){
                    LSPUtils.put("LastVersionCode", versionCode)
                }
            }else{
                LSPUtils.put("LastVersionCode", versionCode)
            }
            // 30000008 是当前安装包的版本号
            if (30000008 < versionCode) {
                // An update is forced when the installed code is at or below
                // lastforceversion_code. For example, lastforceversion_code 30000010 forces it,
                // and 30000007 does not.
                val isMandatoryOnly = 30000008 <= update.lastforceversion_code

                if (!isMandatoryOnly) {//如果不需要强更
                    loginIfFailure()
                } else {
                    val view = layoutInflater.inflate(R.layout.dialog_mandatory_update, null)
                    view.findViewById<TextView>(R.id.tv_title).text = "星汇V${update.versionname}新版本升级"
                    view.findViewById<TextView>(R.id.tv_info).text = update.log
                    view.findViewById<TextView>(R.id.tv_goupdate).setOnClickListener {
                        val url = update.downloadurl
                        // The store-app route is taken only when that store's package is installed
                        // and the download URL points to its host; any other case opens the URL
                        // through webDownload.
                        if (isMobile_spExist() && url.contains("a.app.qq.com"))
                            yYBDownload(url)
                        else
                            webDownload(url)
                    }
                    // In this branch isMandatoryOnly is true, so the flag passed is always false.
                    // No code here continues to loginIfFailure.
                    LDialog.customDialog(this, view, 300, !isMandatoryOnly).show()
                }
            } else {
                tv_tips_msg.text = "当前是最新版本"
                ll_loading_parent.visibility = View.GONE
                tv_retry.visibility = View.GONE
                loginIfFailure()
            }
        }, {
            // Error code 2 shows the maintenance icon and keeps the loading indicator. Any other
            // code hides the indicator and shows a generic failure. Both retries run
            // getVersionData again rather than getData.
            if (it == 2) {
                iv_maintain.visibility = View.VISIBLE
                tv_tips_msg.text = "服务维护中，请稍后重试"
                tv_tips_msg.setTextColor(resources.getColor(R.color.red))
                tv_retry.visibility = View.VISIBLE
                tv_retry.setOnClickListener { v ->
                    ilv_tips_view.visibility = View.VISIBLE
                    tv_tips_msg.setTextColor(resources.getColor(R.color.color_73))
                    tv_tips_msg.text = "正在检测新版本..."
                    tv_retry.visibility = View.GONE
                    getVersionData()
                }
            } else {
                ilv_tips_view.visibility = View.GONE
                tv_tips_msg.text = "获取版本信息失败，请重试"
                tv_tips_msg.setTextColor(resources.getColor(R.color.red))
                tv_retry.visibility = View.VISIBLE
                tv_retry.setOnClickListener { v ->
                    ilv_tips_view.visibility = View.VISIBLE
                    tv_tips_msg.setTextColor(resources.getColor(R.color.color_73))
                    tv_tips_msg.text = "正在检测新版本..."
                    tv_retry.visibility = View.GONE
                    getVersionData()
                }
            }
        })
    }


    /**
     * 请求配置数据
     *
     */
    fun getLauncherAdData(){
        tv_tips_msg.text = "正在获取配置数据..."
        doAsync {
            val data = getLauncherAd()
            uiThread {
                // A null response, a nonzero error or missing data hands off to
                // tokenIsNullOrStratLogin; otherwise the ad screen gets the data, which the
                // condition has just checked is not null. The splash finishes in both cases.
                if (data == null || data.error != 0 || data.data == null) {
                    tokenIsNullOrStratLogin(this@SplashActivity)
                } else {
                    AdActivity.start(this@SplashActivity, data.data!!)
                }
                finish()
            }
        }
    }




    fun isMobile_spExist(): Boolean {
        val manager = packageManager
        // The match ignores case. On Android 11 and later the returned list holds only packages
        // visible to this app.
        val pkgList = manager.getInstalledPackages(0)
        for (i in pkgList.indices) {
            val name = pkgList[i].packageName
            if (name.equals("com.tencent.android.qqdownloader", true)) {
                return true
            }
        }
        return false
    }

    fun webDownload(url: String) {
        val downloadIntent = Intent()
        downloadIntent.action = Intent.ACTION_VIEW
        downloadIntent.data = Uri.parse(url)
        startActivity(downloadIntent)
    }

    fun yYBDownload(url: String) {
        val mAppName = packageName
        try {
            val detailIntent: Intent
            // Opens the market details page for this app's own package. setPackage limits it to
            // the store app that isMobile_spExist looks for.
            detailIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$mAppName"))
            detailIntent.setPackage("com.tencent.android.qqdownloader")
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(detailIntent)
        } catch (e: Exception) {
            webDownload(url)
        }
    }


    override fun isWhite() = true

}
