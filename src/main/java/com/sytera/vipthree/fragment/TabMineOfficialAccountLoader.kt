/*
 * Gets a QR code record through get_qrcode on whatever thread runs this block, then moves to the
 * UI thread through asyncContext.uiThread to check the reply and show it. A good reply opens a
 * popup dialog with the image and wires its share, save and close buttons. A failed or empty reply
 * shows only a toast.
 */
package com.sytera.vipthree.fragment

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import com.sytera.vipthree.R
import com.sytera.vipthree.get_qrcode
import com.sytera.vipthree.base.LDialog
import com.sytera.vipthree.base.LToast
import com.sytera.vipthree.base.setImgUrl
import com.sytera.vipthree.utils.ShareUtils
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class TabMineOfficialAccountLoader(private val fragment: TabMineFragment, private val context: Context) : (AnkoAsyncContext<TabMineFragment>) -> Unit {


    override fun invoke(asyncContext: AnkoAsyncContext<TabMineFragment>) {
        val data = get_qrcode()
        asyncContext.uiThread {
            // A null reply or any nonzero error code stops here; the toast gets the reply's
            // content, which is null when the reply itself is null.
            if (data == null || data.error != 0) {
                LToast.show(data?.content)
                return@uiThread
            }
            // A reply with no data or a blank image URL is also treated as a failure, so every
            // later use of img can assert non-null.
            if (data.data == null || data.data!!.img.isNullOrBlank()) {
                LToast.show(data.content)
                return@uiThread
            }

            val view = fragment.layoutInflater.inflate(R.layout.pop_official_accounts, null)
            val dialog = LDialog.customDialog(context, view, 300)
            val imgQrcode = view.findViewById<ImageView>(com.dieyu.yirongtuike.R.id.iv_qrcode)
            imgQrcode.setImgUrl(data.data!!.img)

            view.findViewById<Button>(R.id.btn_share).setOnClickListener {
                // Sharing sends the image URL to ShareUtils.shareImgToWx and then closes the
                // dialog.
                ShareUtils.shareImgToWx(fragment.activity!!, data.data!!.img!!)
                dialog.dismiss()
            }
            // Saving and closing are handled by separate listener classes; the save listener gets
            // the popup view as well as the dialog.
            view.findViewById<Button>(R.id.btn_save).setOnClickListener(SaveQrCodeClickListener(view, dialog))
            view.findViewById<ImageView>(R.id.iv_close).setOnClickListener(CloseDialogClickListener(dialog))
        }
    }
}
