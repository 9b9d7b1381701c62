/*
 * Drives the account tab: on setup it builds a four-column menu grid whose entries depend on
 * PmTypeUtls.isHaoTuike(), wires click handlers to other screens, and asks CheckAppUpdatesModel
 * for version data. Each onResume fetches member details through MemberDetModel.getQuanXModel, and
 * updateUi writes them into the views, appending one manager row to mList when dailiflag is "1" or
 * "2". The fragment also registers itself with Aria as a DownloadTaskListener, so a download
 * started by localDownLoadApp reports progress into the shared downLoadView and donwnLoadDialog
 * fields and installs the file on completion. initialized() must run before updateUi, because
 * updateUi reads the lateinit mList and mAdapter.
 */
package com.sytera.vipthree.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadTaskListener
import com.arialyy.aria.core.task.DownloadTask
import com.sytera.vipthree.BuildConfig
import com.sytera.vipthree.R
import com.sytera.vipthree.adapter.MineMenuAdp
import com.sytera.vipthree.base.AppConfig
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LBaseFragment
import com.sytera.vipthree.base.LDialog
import com.sytera.vipthree.base.LEvalDialog
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.base.PhotoUtils
import com.sytera.vipthree.base.setCircle
import com.sytera.vipthree.model.CheckAppUpdatesModel
import com.sytera.vipthree.model.MemberDetData
import com.sytera.vipthree.model.MemberDetModel
import com.sytera.vipthree.model.MenuBean
import com.sytera.vipthree.model.VersionData
import com.sytera.vipthree.ui.PointsMallActivity
import com.sytera.vipthree.ui.RedeemActivity
import com.sytera.vipthree.ui.SavePhotoActivity
import com.sytera.vipthree.ui.SettingActivity
import com.sytera.vipthree.ui.UpgradeProgressActivity
import com.sytera.vipthree.ui.WebActivity
import com.sytera.vipthree.ui.haotuike.V2PromotionModelActivity
import com.sytera.vipthree.utils.AppUtils
import com.sytera.vipthree.utils.PmTypeUtls
import java.io.File
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class TabMineFragment : LBaseFragment(), DownloadTaskListener {
    override fun setLayout(): Int {
        return R.layout.fragment_tab_mine
    }

    /**
     * Set by localDownLoadApp and dismissed by onTaskFail or onTaskComplete; a second download
     * replaces this reference without dismissing the earlier dialog.
     */
    var donwnLoadDialog: Dialog? = null
    /**
     * Inflated download layout that onTaskRunning writes progress into; it stays null until
     * localDownLoadApp runs, so progress callbacks before that do nothing.
     */
    var downLoadView: View? = null
    private lateinit var mAdapter: MineMenuAdp
    lateinit var mList: ArrayList<MenuBean>
    /**
     * Holds the dailiflag value ("1" or "2") that was current when updateUi appended the manager
     * row; otherwise it keeps its initial value.
     */
    var deputy: String? = "" //副总经理type
    /**
     * Menu labels read by position: initialized and updateUi index into this list, so inserting or
     * reordering entries shifts which label each menu row shows.
     */
    val txtList = listOf<String>(
        "会员升级",
        "代理升级",
        "我的好友",
        "提现记录",
        "收入明细",
        "蚂蚁地推",
        "联系客服",
        "我的业绩",
        "亿融奖励",
        "关注公众号",
        "信用卡结算",
        "我的团队",
        "总经理明细"
    );

    override fun initView() {
        // Registering here lets Aria deliver the DownloadTaskListener callbacks further down to
        // this fragment.
        Aria.download(this).register();
        requireView().findViewById<LinearLayout>(R.id.ll_recomm)
            .setOnClickListener {
                context?.let { it1 -> SavePhotoActivity.start(it1, null) }
            }
        requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            context?.let { it1 -> SettingActivity.start(it1) }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_wallet)
            .setOnClickListener(VerifyClickListener(this))
        requireView().findViewById<ImageView>(R.id.iv_image)
            .setOnClickListener(ExternalStorageClickListener(this))
        requireView().findViewById<ImageView>(R.id.iv_makecall)
            .setOnClickListener(MakeCallClickListener(this))
        requireView().findViewById<ImageView>(R.id.huiyuanshengji)
            .setOnClickListener {
                context?.let { it1 -> V2PromotionModelActivity.start(it1) }
            }
        //等级
        requireView().findViewById<TextView>(R.id.tv_user_level).visibility =
            if (PmTypeUtls.isHaoTuike()) View.VISIBLE else View.GONE

        requireView().findViewById<TextView>(R.id.tv_upgradeprogress)
            .setOnClickListener {
                UpgradeProgressActivity.start(context!!)
            }
        requireView().findViewById<LinearLayout>(R.id.ll_redeem)
            .setOnClickListener {
                RedeemActivity.start(context!!)
            }
        requireView().findViewById<ImageView>(R.id.huiyuanshengji).visibility =
            if (!PmTypeUtls.isHaoTuike()) View.VISIBLE else View.GONE

        requireView().findViewById<RelativeLayout>(R.id.mine_top_rl).
        setBackgroundResource(if (PmTypeUtls.isHaoTuike()) R.drawable.shape_mine_top_bg else R.drawable.shape_bg_936_df4)
        /**
         * 好推客切换一荣 提示弹框
         */
        if (PmTypeUtls.isYiRong() && LSPUtils.get("haotuike_showup_dialog", true)) {
            // Returning here leaves the rest of initView unaffected, because the dialog block is
            // its last statement.
            val ctx = context ?: return
            val view = layoutInflater.inflate(R.layout.dialog_yirongup, null)
            val dialog = LDialog.customDialog2(ctx, view, false)
            dialog.show()
            view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(CloseDialogClickListener(dialog))
            view.findViewById<TextView>(R.id.dialog_yirongup_lijishengji)
                .setOnClickListener(PromotionModelClickListener(ctx, dialog))
            view.findViewById<TextView>(R.id.dialog_yirongup_buzaitishi)
                .setOnClickListener(DontShowAgainClickListener(dialog))
        }
    }

    /**
     * A crop result that comes back OK is uploaded; every other request code or result is passed
     * to PhotoUtils.fragmentResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PhotoUtils.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // The upload starts only when the cropped output is a regular, non-empty file;
            // otherwise the user sees an error toast and no loading indicator is shown.
            if (PhotoUtils.outFile.isFile && PhotoUtils.outFile.exists() && PhotoUtils.outFile.length() > 0) {
                (activity as LBaseActivity).showLoading("正在上传中...")
                doAsync(task = WxQrUploadTask(this))
            } else {
                LToast.show("上传出错，请重试")
            }
        } else {
            PhotoUtils.fragmentResult(this, requestCode, resultCode, data)
        }


    }

    override fun initialized() {
        CheckAppUpdatesModel.getVersionData(VersionDataHandler(this), NoOpIntCallback)
        // The grid holds 8 entries in the isHaoTuike() mode (one intro row, five shared rows and
        // two at the end) and 10 in the other mode (two upgrade rows, five shared rows, one reward
        // row and two at the end), so it fills 2 or 3 rows of 4.
        mList = arrayListOf<MenuBean>()
        if (PmTypeUtls.isHaoTuike())
            mList.add(MenuBean(R.drawable.ico_mine_menu_1, "模式介绍"))
        else {
            mList.add(MenuBean(R.drawable.ico_mine_menu_17, txtList.get(0)))
            mList.add(MenuBean(R.drawable.ico_mine_menu_1, txtList.get(1)))
        }
        mList.add(MenuBean(R.drawable.ico_mine_menu_2, txtList.get(2)))
        mList.add(MenuBean(R.drawable.ico_mine_menu_3, txtList.get(3)))
        mList.add(MenuBean(R.drawable.ico_mine_menu_4, txtList.get(4)))
        mList.add(MenuBean(R.drawable.ico_mine_menu_5, txtList.get(5)))
        mList.add(MenuBean(R.drawable.ico_mine_menu_7, txtList.get(7)))
        if (!PmTypeUtls.isHaoTuike()) //好推客去掉亿融奖励
            mList.add(MenuBean(R.drawable.ico_mine_menu_8, txtList.get(8)))
        mList.add(MenuBean(R.drawable.ico_mine_menu_12, txtList.get(10)))
        mList.add(MenuBean(R.drawable.ico_mine_menu_2, txtList.get(11)))
        mAdapter = MineMenuAdp(mList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView_vertical).run {
            // Vertical scrolling is turned off so that the grid's rows are laid out within the
            // surrounding page instead of scrolling on their own.
            layoutManager = object : GridLayoutManager(context, 4) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener(
            requireView().findViewById<RecyclerView>(R.id.recyclerView_vertical), MenuItemHandler(this))
        // Called directly with false once, after the adapter and listener are attached.
        onHiddenChanged(false)
        requireView().findViewById<LinearLayout>(R.id.ll_service).setOnClickListener {
            WebActivity.start2(context!!, "", "385", false)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_public).setOnClickListener {
            showOfficialAccountDialog(context!!)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_useragreement).setOnClickListener {
            WebActivity.start(
                context!!,
                "用户协议",
                "/index.php?g=App&m=Index&a=contentshow&id=596"
            )
        }
        requireView().findViewById<LinearLayout>(R.id.ll_pointsmall)
            .setOnClickListener {
                PointsMallActivity.start(context!!)
            }
        requireView().findViewById<LinearLayout>(R.id.ll_evaluate)
            .setOnClickListener {
                getVersionData()
            }
    }

    /**
     * The loading runs on a background thread through doAsync, using the context passed in by the
     * click handler.
     */
    fun showOfficialAccountDialog(context: Context) {
        doAsync(task = TabMineOfficialAccountLoader(this, context))
    }

    /**
     * Marks whether updateUi has completed once; until it has, onResume shows a loading overlay
     * and updateUi hides it.
     */
    private var inited = false
    override fun onResume() {
        super.onResume()
        if (!inited)
            (activity as LBaseActivity).showLoading()
        // This runs on every resume, so updateUi can be called many times during the fragment's
        // life and must not duplicate menu rows.
        MemberDetModel.getQuanXModel {
            updateUi(it)
        }
    }

    /**
     * Appends the currency character and draws it at 0.8 of the text size; for example "12.5"
     * becomes "12.5元", with the span covering index 4 to 5, the appended character only.
     */
    private fun buildSpan(str: String): SpannableString {
        val string = SpannableString(str + "元")
        string.setSpan(RelativeSizeSpan(0.8f), str.length, (str.length + 1), SPAN_INCLUSIVE_EXCLUSIVE)
        return string
    }

    private fun updateUi(memberDetData: MemberDetData) {
        // A screen left while the request ran has no view left to fill.
        if (view == null) return
        if ("1" == memberDetData.dailiflag || "2" == memberDetData.dailiflag) {
            // 判断 mList 是否已存在带有特定内容的 MenuBean
            val containsSpecificContent = mList.any {
                it.name.contains(txtList.get(12))
            }
            if (!containsSpecificContent) {
                deputy = memberDetData.dailiflag
                mList.add(MenuBean(R.drawable.ico_mine_menu_10, if ("1" == memberDetData.dailiflag) "副" + txtList.get(12) else txtList.get(12)))
            }
        }
         // This refresh runs on every call, whether or not a manager row was added.
         mAdapter.notifyDataSetChanged()
        requireView().findViewById<TextView>(R.id.tv_phone).text =
            LSPUtils.get("user_phone", "").let {
                // A stored phone shorter than 11 characters (or none) is shown as it is.
                if (it.length < 11) it else "${it.substring(0, 3)}****${it.subSequence(7, 11)}"
            }
        requireView().findViewById<TextView>(R.id.tv_uid).text = "ID：${LSPUtils.get("user_id", "")}"
        // A null level_num is shown as v0.
        requireView().findViewById<TextView>(R.id.tv_user_level).text = "v${memberDetData.level_num ?: 0}"
        requireView().findViewById<TextView>(R.id.tv_referrer).text = "推荐人：${memberDetData.l_name}"
        requireView().findViewById<ImageView>(R.id.iv_makecall).tag = memberDetData.l_phone
        // The tag set above holds the referrer phone for the call icon's listener; the icon
        // switches to ic_phone when that phone is not blank.
        requireView().findViewById<ImageView>(R.id.iv_makecall)
            .setImageResource(if (!memberDetData.l_phone.isNullOrBlank()) R.drawable.ic_phone else R.drawable.ic_phone_black)
        // The upgrade-progress link is only ever made visible here and is never hidden again by
        // this method.
        if ("1" == memberDetData.progress && !PmTypeUtls.isHaoTuike()) {
            requireView().findViewById<TextView>(R.id.tv_upgradeprogress).visibility = View.VISIBLE
        }
        requireView().findViewById<ImageView>(R.id.iv_image)
            .setCircle(memberDetData.user_img, R.drawable.user_default)
        requireView().findViewById<TextView>(R.id.tv_balance)
            .text = buildSpan(memberDetData.total_price)
        requireView().findViewById<TextView>(R.id.tv_pending)
            .text = buildSpan(memberDetData.total_wt_money)
        requireView().findViewById<TextView>(R.id.tv_withdraw)
            .text = buildSpan(memberDetData.total_yt_money)
        // A non-blank nickname overwrites the masked phone written into tv_phone a few lines
        // earlier.
        if (!memberDetData.nickname.isNullOrBlank())
            requireView().findViewById<TextView>(R.id.tv_phone).text = memberDetData.nickname
        when (memberDetData.dailiflag) {
            "1" -> {
                requireView().findViewById<ImageView>(R.id.iv_dailiflag).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_dailiflag)
                    .setImageResource(R.drawable.ico_zuanshihuang)
            }
            "2" -> {
                requireView().findViewById<ImageView>(R.id.iv_dailiflag).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_dailiflag)
                    .setImageResource(R.drawable.ico_huangguan)
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.iv_dailiflag).visibility = View.GONE
            }
        }
        requireView().findViewById<TextView>(R.id.tv_level).text = memberDetData.level_name
        // Paired with the showLoading call in onResume, so the overlay is hidden only once, after
        // the first successful fill.
        if (!inited)
            (activity as LBaseActivity).hideLoading()
        inited = true
    }

    private fun getVersionData() {
        // Triggered from the evaluate row; unlike the call in initialized(), this one shows either
        // an upgrade prompt or a no-update dialog.
        CheckAppUpdatesModel.getVersionData({
            val ctx = context ?: return@getVersionData
            // An upgrade is offered only in the isHaoTuike() mode and only when the server
            // versioncode is strictly greater than the build's VERSION_CODE; any other result
            // shows the no-new-version dialog.
            if (PmTypeUtls.isHaoTuike() && it.versioncode > BuildConfig.VERSION_CODE.toInt()) {
                LEvalDialog.showDialog(ctx,
                    "最新版本：${it.versionname} 是否升级到最新版本？",
                    onPositiveClick = { down ->
                        if (down) {
                            localDownLoadApp(it)
                        } else {
                            //下载新版本
                            var uri = Uri.parse("")
                            // Only pm type "2" gets a market link built from the package name; for
                            // any other type the uri is left without one and the store-unsupported
                            // toast is shown.
                            when (PmTypeUtls.getPmType()) {
                                "2" -> {
                                    uri = Uri.parse("market://details?id=" + context?.applicationContext?.packageName)
                                }
                            }
                            uri.let {
                                if (it.toString().isEmpty()) {
                                    LToast.show("商店不支持下载")
                                } else
                                    context?.startActivity(Intent(Intent.ACTION_VIEW, uri))
                            }

                        }
                    },
                    rightTxt = "本地下载",
                    leftTxt = "应用商店",
                    onCancelListener = {
                    })
            } else LEvalDialog.showContentDialog(
                ctx,
                "没有新版本",
                R.drawable.ic_file_success
            )

        }, {

        })
    }

    /**
     * Builds the target path from APP_DOWNLOAD_PATH plus a name assembled from versionname, starts
     * an Aria download to it and shows a progress dialog fed by the listener callbacks.
     */
    fun localDownLoadApp(result: VersionData) {
        val mFile =
            AppConfig.APP_DOWNLOAD_PATH + "yirong" + "${result.versionname}" + ".apk"//本地路径
        // The file name of the built path must equal the assembled name; a versionname containing
        // a path separator, for example 1/2, gives the name 2.apk, which fails this check and
        // aborts before any download starts.
        if (File(mFile).name != "yirong" + "${result.versionname}" + ".apk") {
            LToast.show("版本信息有误")
            return
        }
        Aria.download(context).load(result.apkurl).setFilePath(mFile).create()//地址，本地路径
        downLoadView = layoutInflater.inflate(R.layout.dialog_download, null)
        downLoadView?.apply {
            findViewById<TextView>(R.id.tv_download_title).text =
                "亿融V${result.versionname}版本下载中"
            findViewById<TextView>(R.id.tv_download_progsss).text =
                "下载进度：0%"
        }

        // downLoadView was assigned just above, so the non-null assertion holds here; with no
        // context attached, no dialog is created.
        donwnLoadDialog = context?.let { LDialog.customDialog(it, downLoadView!!, 300, false) }
        donwnLoadDialog?.show()
    }

    override fun onWait(task: DownloadTask?) {

    }

    override fun onPre(task: DownloadTask?) {

    }

    override fun onTaskStart(task: DownloadTask?) {

    }

    /**
     * Percent is read from the task on each callback; a null task shows null in the label and sets
     * the bar to 0.
     */
    override fun onTaskRunning(task: DownloadTask?) {
        downLoadView?.apply {
            findViewById<TextView>(R.id.tv_download_progsss).text =
                "下载进度：${task?.getPercent()}%"
            findViewById<ProgressBar>(R.id.dialog_downloadapp_pr).progress =
                task?.getPercent()?: 0
        }
    }

    override fun onTaskResume(task: DownloadTask?) {

    }

    override fun onTaskStop(task: DownloadTask?) {

    }

    override fun onTaskCancel(task: DownloadTask?) {

    }

    override fun onTaskFail(task: DownloadTask?, e: java.lang.Exception?) {
        donwnLoadDialog?.dismiss()
    }

    override fun onTaskComplete(task: DownloadTask?) {
        // The dialog is closed before installing, and installation uses the file path reported by
        // the task, not the path built in localDownLoadApp.
        donwnLoadDialog?.dismiss()
        //安装
        context?.let { AppUtils.installApp(it, task?.getFilePath()) }
    }

    override fun onNoSupportBreakPoint(task: DownloadTask?) {

    }

    override fun onTaskPre(task: DownloadTask?) {

    }
}
