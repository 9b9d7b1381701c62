/*
 * Click listener that starts the promotion model screen with the stored context, then dismisses
 * the dialog.
 */
package com.sytera.vipthree.fragment

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.sytera.vipthree.ui.haotuike.V2PromotionModelActivity

class PromotionModelClickListener(private val context: Context, private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        V2PromotionModelActivity.start(context)
        dialog.dismiss()
    }
}
