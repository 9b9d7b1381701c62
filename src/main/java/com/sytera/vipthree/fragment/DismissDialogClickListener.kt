/*
 * Click listener that dismisses its AlertDialog regardless of which view fired the click.
 */
package com.sytera.vipthree.fragment

import android.view.View
import androidx.appcompat.app.AlertDialog

class DismissDialogClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
