/*
 * Receives version info from the server. When its versioncode is above this build's, a red dot is
 * shown on the Mine fragment's view. If the further checks pass, a non-mandatory update dialog is
 * also shown with the version name and log. The update button dismisses the dialog and passes the
 * same VersionData to the fragment's localDownLoadApp. The cancel button records this build's code
 * under LastVersionCode in LSPUtils. For example, a versioncode of 30000009 shows the red dot,
 * while 30000008 shows nothing.
 */
package com.sytera.vipthree.fragment

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.sytera.vipthree.R
import com.sytera.vipthree.base.LDialog
import com.sytera.vipthree.base.LSPUtils
import com.sytera.vipthree.model.VersionData

internal class VersionDataHandler(private val fragment: TabMineFragment) : (VersionData) -> Unit {
    override fun invoke(versionData: VersionData) {
        versionData.run {
            // 30000008 is the version code of this build
            if (30000008 < versioncode) {
                // A screen left while the request ran has neither red dot nor dialog to show.
                (fragment.view ?: return@run).findViewById<View>(R.id.fragment_mine_view_red_dot).visibility = View.VISIBLE
                if (LSPUtils.get("LastVersionCode", 0) < versioncode) {
                    return@run
                }
                // The dialog appears only when the server's show flag is exactly "1".
                if (show != "1") return@run

                // customDialog stays null when the fragment has no context, so the later show and
                // dismiss calls become no-ops.
                var customDialog: AlertDialog? = null
                val layout = fragment.layoutInflater.inflate(R.layout.dialog_nomandatory_update, null)
                layout.findViewById<TextView>(R.id.tv_title).text = "亿融V$versionname" + "新版本升级"
                layout.findViewById<TextView>(R.id.tv_info).text = log
                fragment.context?.apply {
                    customDialog = LDialog.customDialog(this, layout, 300, false)
                }
                // The listeners are attached after show(), but they are still in place before the
                // user can tap.
                customDialog?.show()
                layout.findViewById<TextView>(R.id.tv_goupdate).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        customDialog?.dismiss()
                        fragment.localDownLoadApp(this@run)
                    }
                })
                layout.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        customDialog?.dismiss()
                        // This stores this build's code, not the offered versioncode.
                        LSPUtils.put("LastVersionCode", 30000008)
                    }
                })
            }
        }
    }
}
