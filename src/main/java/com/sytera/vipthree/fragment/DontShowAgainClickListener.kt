/*
 * On click, writes false under the haotuike_showup_dialog preference key, then dismisses the
 * dialog.
 */
package com.sytera.vipthree.fragment

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.sytera.vipthree.base.LSPUtils

class DontShowAgainClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        LSPUtils.put("haotuike_showup_dialog", false)
        dialog.dismiss()
    }
}
