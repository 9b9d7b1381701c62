/*
 * Drives a settings screen: it loads the user's settings from the server into views and lets the
 * user change the nickname, phone visibility, WeChat binding, password and fingerprint unlock,
 * clear the cache, log out, delete the account and update the app. Server calls run in doAsync
 * blocks, and their results are applied on the UI thread. There, getData refreshes the shared
 * model field that the nickname, phone and WeChat handlers read. Update data flows from
 * getVersionData into newVersionCode and newVersionResult, then updateApp starts an Aria download
 * whose listener callbacks drive the progress dialog and installation. Fingerprint state lives in
 * LSPUtils preferences, which are shared with the FingerPrintUtils callbacks.
 */
package com.sytera.vipthree.ui

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadTaskListener
import com.arialyy.aria.core.task.DownloadTask
import com.sytera.vipthree.bind_wx
import com.sytera.vipthree.get_user_set
import com.sytera.vipthree.setPhone
import com.sytera.vipthree.unbind_wx
import com.sytera.vipthree.R
import com.sytera.vipthree.base.AppConfig
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LBroadcastUtils
import com.sytera.vipthree.base.LDialog
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.ext.ifStartHtkGuide
import com.sytera.vipthree.model.CheckAppUpdatesModel
import com.sytera.vipthree.model.SettingModel
import com.sytera.vipthree.model.VersionData
import com.sytera.vipthree.utils.AppUtils
import com.sytera.vipthree.utils.CacheDataManager
import com.sytera.vipthree.utils.FingerPrintUtils
import com.sytera.vipthree.utils.ShareUtils
import com.sytera.vipthree.utils.UserUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_setting.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.startActivity

/**
 * Acts as its own fingerprint and download listener, so both helpers call back into this activity;
 * download events only arrive after the register call in initView.
 */
class SettingActivity : LBaseActivity(), FingerPrintUtils.FingerPrintUtilsListener,DownloadTaskListener{
    private lateinit var model:SettingModel
    /**
     * True while a WeChat bind started by wxLoginCast is in flight; onResume skips its refresh
     * then, and the bind result clears it after its own getData.
     */
    private var bind =false

    lateinit var mFingerPrintUtils: FingerPrintUtils
    /**
     * Handles the "login_wx" broadcast: the value extra is split on "a_V_b" and only the first
     * piece is sent to bind_wx, e.g. "XYa_V_bZ" sends "XY". A missing or empty value leaves bind
     * true, so later onResume calls skip getData.
     */
    private val wxLoginCast = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "login_wx") {
                bind = true
                if (!intent.getStringExtra("value").isNullOrEmpty()) {
                    val value = intent.getStringExtra("value") as String
                    val unionid = value.split("a_V_b")
                    doAsync {
                        val response = bind_wx(unionid[0])
                        uiThread {
                            if (response != null&&response.error==0) {
                                getData()
                            }
                            bind = false
                            LToast.show(response?.content)
                        }
                    }
                }
            }
        }
    }
    /**
     * Unregisters both the broadcast receiver and the Aria listener that initView registered,
     * before calling super.
     */
    override fun onDestroy() {
        LBroadcastUtils.remove(wxLoginCast)
        Aria.download(this).unRegister()
        super.onDestroy()
    }
    /**
     * Starts the version check as soon as the activity is set up, so the version label and red dot
     * fill in without user action.
     */
    override fun initialized() {
        super.initialized()
        getVersionData()
    }
    /**
     * Registers listeners and wires every click handler; handlers that need server data first
     * check whether model is loaded and, if not, call getData instead of acting.
     */
    override fun initView() {
        Aria.download(this).register()
        mFingerPrintUtils = FingerPrintUtils.Builder(this).build(this)
        LBroadcastUtils.add(wxLoginCast,"login_wx")
        iv_title_back.setOnClickListener {
            // ifOtherAcIn defaults to true, so only an explicit false from start1 routes back
            // through ifStartHtkGuide instead of finishing.
            if (!intent.getBooleanExtra("ifOtherAcIn", true)) {
                ifStartHtkGuide()
            } else {
                finish()
            }
        }
        tv_title_text.text = "设置"
        tv_title_finish.visibility = View.GONE
        //更新密码状态
        if(LSPUtils.get("password").isNotEmpty()){
            activity_setting_modifypwd.text="修改密码"
        }else{
            activity_setting_modifypwd.text="设置密码"
        }
        activity_setting_modifypwd.setOnClickListener {
            ModifyPwdActivity.start(this)
        }

        activity_setting_f8.setOnClickListener {
            // -1 means the version check has not returned yet, so the click retries it rather than
            // judging the update state.
            if (newVersionCode==-1){
                LToast.show("检查更新中请稍后")
                getVersionData()
            }else{
                updateApp()
            }
        }
        // The stored flag defaults to true, so the fingerprint row stays hidden until something
        // stores false.
        if (LSPUtils.get("phone_doesno_fingerprint", true)) {
            activity_setting_f4.visibility = View.GONE
        } else {
            activity_setting_f4.visibility = View.VISIBLE
            if (!intent.getBooleanExtra("ifOtherAcIn", true)) {
                // The guide shows once: the first time, the key is written, so LSPUtils.contain is
                // true afterwards even though the stored value is false.
                zhiwen_guide_layout_group.visibility =
                    if (LSPUtils.contain("frist_open_setting_fingerprint_guide")) View.GONE else {
                        LSPUtils.put("frist_open_setting_fingerprint_guide", false)
                        View.VISIBLE
                    }
            }
            if (LSPUtils.get("fingerprint_open", false)) {
                iv_fingerprint.setImageResource(R.drawable.ico_switch_on)
            } else {
                iv_fingerprint.setImageResource(R.drawable.ico_switch_off)
            }
        }
        btn_exit.setOnClickListener {
            LDialog.showCancelDialog(this, "提醒", "确定退出登录吗?") {
                UserUtils.loginOut()
            }
        }
        iv_fingerprint.setOnClickListener {
            // Milliseconds left in a 180000 ms (three-minute) lockout counted from the last failed
            // verification; e.g. a failure 60 s ago gives 120000, so the toast reads 120 seconds,
            // and once temp is negative the switch works again.
            val temp =
                180000 - (System.currentTimeMillis() - LSPUtils.get("validation_fingerprint_error_time", 0L))
            if (LSPUtils.contain("frist_open_setting_fingerprint_guide")) {
                zhiwen_guide_layout_group.visibility = View.GONE
            }
            // Turning on is blocked only when the ban flag is set and the window has not expired.
            if (LSPUtils.get("validation_fingerprint_ban_open", false) && temp >= 0) {
                LToast.show("剩余${temp / 1000}秒之后可开启！")
                return@setOnClickListener
            }
            // Turning off needs no verification; turning on goes through the fingerprint dialog,
            // whose lambda sets the ban flag checked above, and success is stored by
            // fingerPrintVerifySuccessful.
            if (LSPUtils.get("fingerprint_open", false)) {
                LSPUtils.put("fingerprint_open", false)
                iv_fingerprint.setImageResource(R.drawable.ico_switch_off)

            } else {
                mFingerPrintUtils.startDialog {
                    LSPUtils.put("validation_fingerprint_ban_open", true)
                }
            }
        }
        tv_zcxy.setOnClickListener {
            WebActivity.start9(this,"注册协议","https://app.example/registerPro.html")
        }
        tv_ystk.setOnClickListener {
            WebActivity.start9(this,"隐私条款","https://app.example/privacyPolicy.html")
        }
        // Clearing runs off the main thread behind a loading indicator, which is hidden on the UI
        // thread when done.
        tv_cache.setOnClickListener {
            showLoading("清理中，请稍候...")
            doAsync {
                CacheDataManager.clearAllCache(this@SettingActivity)
                uiThread {
                    hideLoading()
                    LToast.show("缓存清理成功")
                }
            }
        }
        tv_nick.setOnClickListener {
            if(!this::model.isInitialized){
                getData()
                return@setOnClickListener
            }
            ChangeNickActivity.start(this,model.nickname)
        }
        iv_showphone.setOnClickListener {
            if(!this::model.isInitialized){
                getData()
                return@setOnClickListener
            }
            doAsync {
               // Sends the opposite of the current show_phone: "1" sends 0 and anything else sends
               // 1; success reloads model so the switch image follows the server.
               val response=setPhone(if(model.show_phone=="1"){
                   0
                }else{
                   1
                })
                uiThread {
                    if(response!=null&&response.error==0){
                        LToast.show("修改成功")
                        getData()
                    }else{
                        LToast.show(response?.content)
                    }
                }
            }
        }
        tv_wxbind.setOnClickListener {
            if(this::model.isInitialized) {
                // A wx_status of "1" leads to unbinding after confirmation; anything else sends a
                // WeChat authorization request, and wxLoginCast handles a later "login_wx"
                // broadcast.
                if(model.wx_status=="1"){
                    LDialog.baseHeadDialog(layoutInflater, this, "系统提示", "是否确定解除绑定当前微信号", "解绑", "取消") {
                        doAsync {
                            val data=unbind_wx()
                            // Runs on the background thread; getData starts its own async load, so
                            // only the failure toast needs uiThread.
                            if(data!=null&&data.error==0){
                                getData()
                            }else uiThread {
                                LToast.show(data?.content)
                            }
                        }
                    }
                }else{
                    if (ShareUtils.isWeixinAvilible(this)) {
                        val req = SendAuth.Req()
                        req.scope = "snsapi_userinfo"
                        req.state = "wx_oauth_authorization_state"
                        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false).sendReq(req)
                    } else {
                        LToast.show("您还没有安装微信，请先安装微信客户端")
                    }
                }
            }else{
                getData()
            }
        }
        tv_delete_account.setOnClickListener {
            LDialog.baseHeadDialog(layoutInflater,this,"系统提示","账号删除后将不可恢复\n是否确定删除","删除","取消"){
                // Opens a web page with the stored user_id, token and user_phone as query
                // parameters after the user confirms.
                WebActivity.start(this,"","/index.php?g=App&m=Login&a=mobile&state=2&uid=${LSPUtils.get("user_id")}&token=${LSPUtils.get("token")}&phone=${LSPUtils.get("user_phone")}")
            }
        }
    }
    /**
     * Stays -1 until getVersionData succeeds; the update button treats -1 as still checking.
     */
    var newVersionCode = -1
    var newVersionResult:VersionData?=null

    /**
     * The failure lambda is empty, so a failed check leaves newVersionCode at -1 and the labels
     * unchanged.
     */
    private fun  getVersionData(){

        CheckAppUpdatesModel.getVersionData({
            newVersionCode = it.versioncode
            newVersionResult = it
            // Only a server version code above 30000008 counts as newer; otherwise the label shows
            // the fixed string "2.8.8".
            if (30000008 < newVersionCode) {
                tv_versiontips.text="发现新版本"
                view_red_dot.visibility=View.VISIBLE
                tv_version.text = newVersionResult?.versionname
            }else{
                tv_version.text = "2.8.8"
            }
        }, {
        })
    }
    var donwnLoadDialog: Dialog?=null
    /**
     * Shows an optional update dialog. Choosing update starts the Aria download to a path built
     * from APP_DOWNLOAD_PATH, a fixed prefix and versionname, then opens the progress dialog that
     * onTaskRunning updates.
     */
    private fun updateApp() {
        if (30000008 < newVersionCode) {
            val dialog = layoutInflater.inflate(R.layout.dialog_nomandatory_update, null)
            dialog.findViewById<TextView>(R.id.tv_title).text = "亿融V${newVersionResult?.versionname}新版本升级"
            dialog.findViewById<TextView>(R.id.tv_info).text = newVersionResult?.log

            val d = LDialog.customDialog(this, dialog, 300,
                false)
            d.show()
            dialog.findViewById<TextView>(R.id.tv_goupdate).setOnClickListener {
                d.dismiss()
                Aria.download(this)
                    .load(newVersionResult?.apkurl)     //读取下载地址
                    .setFilePath(AppConfig.APP_DOWNLOAD_PATH+"yirong"+newVersionResult?.versionname+".apk") //设置文件保存的完整路径
                    .create()   //创建并启动下载
                // downLoadView must be set for progress to show, since onTaskRunning finds its
                // text and bar through it.
                downLoadView = layoutInflater.inflate(R.layout.dialog_download, null)
                downLoadView?.findViewById<TextView>(R.id.tv_download_title)?.text = "亿融V${newVersionResult?.versionname}版本下载中"
                downLoadView?.findViewById<TextView>(R.id.tv_download_progsss)?.text = "下载进度：0%"
                donwnLoadDialog = LDialog.customDialog(this, downLoadView!!, 300, false)
                donwnLoadDialog?.show()
            }
            dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                d.dismiss()
            }

        }else{
            LToast.show("当前已经是最新版本了")
        }
    }

    /**
     * Refreshes the settings each time the screen returns, such as after editing the nickname
     * elsewhere, unless a WeChat bind is in progress.
     */
    override fun onResume() {
        super.onResume()
        if(!bind) {
            getData()
        }
    }
    /**
     * Loads settings on a background thread; model and the views change only on success (error 0
     * with data), so failures leave everything as it was.
     */
    fun getData(){
        doAsync {
            val data=get_user_set()
            uiThread {
                if (data!=null&&data.error==0&&data.data!=null){
                    model=data.data!!
                    tv_wxbind.text =data.data!!.wx_str
                    tv_nick.text=data.data!!.nickname
                    tv_phone.text=data.data!!.phone
                    iv_showphone.setImageResource(if (data.data!!.show_phone=="1"){
                        R.drawable.ico_switch_on
                    }else{
                        R.drawable.ico_switch_off
                    })
                }
            }
        }

    }
    /**
     * The back key mirrors the title back button and consumes the event; other keys get the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)
        if (!intent.getBooleanExtra("ifOtherAcIn", true)) {
            ifStartHtkGuide()
        } else {
            finish()
        }
        return true
    }

    /**
     * Called when verification passes: stores and shows the enabled state.
     */
    override fun fingerPrintVerifySuccessful() {
        LSPUtils.put("fingerprint_open", true)
        iv_fingerprint.setImageResource(R.drawable.ico_switch_on)
    }

    /**
     * Records the failure time that the lockout countdown in the fingerprint click handler
     * measures from.
     */
    override fun fingerPrintVerifyFailed() {
        LSPUtils.put("validation_fingerprint_error_time", System.currentTimeMillis())
    }

    override fun fingerPrintVerifyError(errString: String) {
        LToast.show(errString)
    }

    override fun setLayout(): Int {
        return R.layout.activity_setting
    }

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity<SettingActivity>()
        }
        /**
         * Pass false so back navigation goes to the guide instead of simply finishing.
         */
        fun start1(ctx: Context, ifOtherAcIn: Boolean) {
            ctx.startActivity<SettingActivity>("ifOtherAcIn" to ifOtherAcIn)
        }
    }
    var downLoadView: View? =null
    /**
     * A failed download only closes the progress dialog.
     */
    override fun onTaskFail(task: DownloadTask?, e: java.lang.Exception?) {
        donwnLoadDialog?.dismiss()
    }

    override fun onTaskPre(task: DownloadTask?) {
    }

    /**
     * Closes the progress dialog and passes the saved file path to AppUtils.installApp.
     */
    override fun onTaskComplete(task: DownloadTask?) {
        donwnLoadDialog?.dismiss()
        AppUtils.installApp(
            this,
            task?.filePath
        )       //获取下载路径
    }

    override fun onTaskResume(task: DownloadTask?) {
    }

    override fun onTaskStart(task: DownloadTask?) {
    }

    override fun onTaskStop(task: DownloadTask?) {
    }

    override fun onTaskCancel(task: DownloadTask?) {
    }

    /**
     * The bar uses 0 when the task or its percent is null.
     */
    override fun onTaskRunning(task: DownloadTask?) {
        downLoadView?.findViewById<TextView>(R.id.tv_download_progsss)?.text = "下载进度：${task?.percent}%"
        downLoadView?.findViewById<ProgressBar>(R.id.dialog_downloadapp_pr)?.progress = task?.percent?:0
    }

    override fun onWait(task: DownloadTask?) {
    }

    override fun onPre(task: DownloadTask?) {
    }

    override fun onNoSupportBreakPoint(task: DownloadTask?) {
    }

}
