/*
 * On click, looks up the iv_qrcode ImageView inside the container view, hands it to the saveToDCIM
 * extension, and then dismisses the dialog.
 */
package com.sytera.vipthree.fragment

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.sytera.vipthree.base.saveToDCIM
import com.dieyu.yirongtuike.R

class SaveQrCodeClickListener(private val container: View, private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(container.findViewById<ImageView>(R.id.iv_qrcode)) {
            this.saveToDCIM()
        }
        dialog.dismiss()
    }
}
