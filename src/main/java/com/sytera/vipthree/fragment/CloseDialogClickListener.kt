/*
 * Click listener that dismisses the AlertDialog it was built with, whatever view was clicked.
 */
package com.sytera.vipthree.fragment

import android.view.View
import androidx.appcompat.app.AlertDialog

class CloseDialogClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
