/*
 * Background body for an Anko async call. It uploads PhotoUtils.outFile with the stored user id
 * through uploadWxQr, then reports the result on the UI thread. Only a non-null response with
 * error 0 counts as success; that case shows the file in iv_image and a success toast. Every other
 * case shows a retry toast.
 */
package com.sytera.vipthree.fragment

import android.widget.ImageView
import com.sytera.vipthree.R
import com.sytera.vipthree.base.LBaseActivity
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.base.PhotoUtils
import com.sytera.vipthree.base.setImgFile
import com.sytera.vipthree.uploadWxQr
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class WxQrUploadTask(private val fragment: TabMineFragment) : ((AnkoAsyncContext<TabMineFragment>) -> Unit) {
    override fun invoke(asyncContext: AnkoAsyncContext<TabMineFragment>) {
        // Uses an empty uid when none is stored.
        val uid = LSPUtils.get("user_id", "")
        // This runs off the main thread, so a blocking upload call does not freeze the UI.
        val data = uploadWxQr(uid, PhotoUtils.outFile, "upload_img")
        asyncContext.uiThread {
            if (data != null && data.error == 0) {
                // view!! assumes the fragment still has its view when the result arrives.
                val iv = fragment.view!!.findViewById<ImageView>(R.id.iv_image)
                iv.setImgFile(PhotoUtils.outFile)
                LToast.show("上传成功")
            } else {
                LToast.show("上传出错，请重试")
            }
            (fragment.activity as LBaseActivity).hideLoading()
        }
    }
}
