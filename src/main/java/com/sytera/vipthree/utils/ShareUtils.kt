/*
 * Shares content to WeChat chats or Moments, QQ friends and Qzone from a bottom sheet shown once
 * storage permission is granted. The WeChat paths load the bitmap on a background thread and build
 * a SendMessageToWX request. Its JPEG thumbnail is shrunk below 32 KB by bmpToByteArray, and the
 * request is sent on the UI thread. The QQ and Qzone paths pass a Bundle to a Tencent instance and
 * report through the shared listener. Each WeChat path first checks that the WeChat package is
 * installed.
 */
package com.sytera.vipthree.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LImageUtils
import com.sytera.vipthree.base.LToast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.yanzhenjie.permission.AndPermission
import java.io.ByteArrayOutputStream
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 微信分享
 */
const val WX_APP_ID ="YOUR_WX_APP_ID"
/**
 * QQ分享
 */
const val QQ_APP_ID ="YOUR_QQ_APP_ID"

object ShareUtils {

    fun showShareBoard(context: Activity, item: ShareItem) {
        // The sheet is built only after the permission is granted; a denial only shows a toast.
        // Each option dismisses the sheet before sharing the same ShareItem fields.
        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted {
                    val bottomSheetDialog = BottomSheetDialog(context)
                    val shareView = LayoutInflater.from(context).inflate(R.layout.pop_share_layout, null)
                    bottomSheetDialog.setContentView(shareView)
                    bottomSheetDialog.show()
                    shareView.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                        bottomSheetDialog.dismiss()
                    }
                    shareView.findViewById<LinearLayout>(R.id.ll_wx).setOnClickListener {
                        bottomSheetDialog.dismiss()
                        shareToWx(context, item.title, item.desc, item.turn_url, item.img_url, false)
                    }
                    shareView.findViewById<LinearLayout>(R.id.ll_pyq).setOnClickListener {
                        bottomSheetDialog.dismiss()
                        shareToWx(context, item.title, item.desc, item.turn_url, item.img_url, true)
                    }
                    shareView.findViewById<LinearLayout>(R.id.ll_qq).setOnClickListener {
                        bottomSheetDialog.dismiss()
                        shareToQQ(context, item.title, item.desc, item.turn_url, item.img_url, listener)
                    }
                    shareView.findViewById<LinearLayout>(R.id.ll_qzone).setOnClickListener {
                        bottomSheetDialog.dismiss()
                        shareToQzone(context, item.title, item.desc, item.turn_url, item.img_url, listener)
                    }
                }
                .onDenied {
                    LToast.show("权限被禁止，无法使用该功能，请到应用设置页手动开启")
                }
                .start()
    }

    /**
     * 分享到QQ好友
     */
    fun shareToQQ(aty: Activity, TITLE: String, DESC: String, TURN_URL: String, IMG_URL: String, listener: IUiListener) {
        // A new Tencent instance is created for each share. req_type 1 is passed as given, along
        // with the title, summary, image URL and target URL.
        val tencent = Tencent.createInstance(QQ_APP_ID, aty.applicationContext)
        val bundle = Bundle().apply {
            putInt("req_type", 1)
            putString("title", TITLE)
            putString("summary", DESC)
            putString("imageUrl", IMG_URL)
            putString("targetUrl", TURN_URL)
        }
        tencent.shareToQQ(aty, bundle, listener)
    }

    /**
     * 分享到QQ空间
     */
    fun shareToQzone(aty: Activity, TITLE: String, DESC: String, TURN_URL: String, IMG_URL: String, listener: IUiListener) {
        val tencent = Tencent.createInstance(QQ_APP_ID, aty.applicationContext)
        val bundle = Bundle().apply {
            putString("title", TITLE)
            putString("summary", DESC)
            putString("targetUrl", TURN_URL)
            // Qzone takes the image URL as a one-item list, unlike the single string sent to QQ.
            putStringArrayList("imageUrl", arrayListOf(IMG_URL))
        }
        tencent.shareToQzone(aty, bundle, listener)
    }

    /**
     * Used by both QQ paths: completion and cancel show toasts, and errors are ignored.
     */
    private val listener = object : IUiListener {
        override fun onComplete(response: Any?) {
            LToast.show("分享完成")
        }

        override fun onCancel() {
            LToast.show("分享取消")
        }

        override fun onError(error: UiError?) {
        }
    }

    /**
     * 分享文本和链接卡片
     */
    fun shareToWx(aty: Activity, TITLE: String, DESC: String, TURN_URL: String, IMG_URL: String, isTimeline: Boolean) {
        if (isWeixinAvilible(aty)) {
            val api: IWXAPI by lazy { WXAPIFactory.createWXAPI(aty, WX_APP_ID) }
            doAsync {
                // The bitmap is loaded inside doAsync and the request is sent in uiThread. The
                // lazy api is first created at that send.
                val bitmap = LImageUtils.getBitmap(aty, IMG_URL)
                uiThread {
                    api.sendReq(shareToWx(bitmap, TURN_URL, TITLE, DESC, isTimeline))
                }
            }
        } else {
            LToast.show("您还没有安装微信，请先安装微信客户端")
        }
    }

    /**
     * 分享图片
     */
    fun shareImgToWx(aty: Activity, IMG_URL: String) {
        if (isWeixinAvilible(aty)) {
            val api: IWXAPI by lazy { WXAPIFactory.createWXAPI(aty, WX_APP_ID) }
            doAsync {
                val bmp = LImageUtils.getBitmap2(aty, IMG_URL)
                //初始化 WXImageObject 和 WXMediaMessage 对象
                val imgObj = WXImageObject(bmp)
                val msg = WXMediaMessage()
                msg.mediaObject = imgObj
                //设置缩略图
                val thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true)
                msg.thumbData = bmpToByteArray(thumbBmp, true)
                thumbBmp.recycle()
                //构造一个Req
                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("img")
                req.message = msg
                // Image shares always go to a chat session, never to Moments.
                req.scene = SendMessageToWX.Req.WXSceneSession
                uiThread {
                    //发送请求
                    api.sendReq(req)
                }
            }
        } else {
            LToast.show("您还没有安装微信，请先安装微信客户端")
        }
    }

    private fun shareToWx(bitmap: Bitmap, url: String, title: String, desc: String, isTimeline: Boolean): SendMessageToWX.Req {
        val webpage = WXWebpageObject().apply {
            webpageUrl = url
        }
        val msg = WXMediaMessage(webpage).apply {
            this.title = title
            description = desc
            thumbData = bmpToByteArray(bitmap, true)
        }
        return SendMessageToWX.Req().apply {
            transaction = buildTransaction("webpage")
            message = msg
            // A true isTimeline sends to Moments; false sends to a chat session.
            scene = if (isTimeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        }
    }

    /**
     * Appends the current millisecond time to the type, so "img" gives "img" followed by the
     * millis digits. A null type yields the digits alone.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) {
            System.currentTimeMillis().toString()
        } else {
            type + System.currentTimeMillis()
        }
    }

    /**
     * 把图片从Bitmap转换成byte数组
     */
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // This first pass at quality 100 is only measured. The loop re-encodes while the output
        // stays at 32 KB or more.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
        var quality = 100
        do {
            // Recompress at falling JPEG quality until the output is under 32 KB. Size is whole
            // kilobytes, so 32767 bytes (31 KB) stops the loop while 32768 bytes (32 KB) does not.
            // An 80 KB first pass is redone at 100, then 90, 80 and so on down to 0, each pass
            // replacing the buffer; the quality-0 encoding is kept even if still 32 KB or more.
            var size = output.toByteArray().size
            size /= 1024
            if (size >= 32 && quality >= 0) {
                output.reset()
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, output)
                quality -= 10
            } else {
                break
            }
        } while (true)
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 检查是否安装微信
     */
    fun isWeixinAvilible(context: Context): Boolean {
        val packageManager = context.packageManager// 获取packagemanager
        // Scans every installed package for the WeChat package name com.tencent.mm.
        val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
        if (null != pinfo) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }


    /**
     * Each share method takes these fields in order as title, description, target URL and image
     * URL.
     */
    data class ShareItem(
            val title: String,
            val desc: String,
            val turn_url: String,
            val img_url: String)

}
