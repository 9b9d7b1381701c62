/*
 * Copies text to the clipboard as an unlabeled plain-text clip, then shows a toast telling the
 * user to paste it into a Moments post by long press.
 */
package com.sytera.vipthree.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.sytera.vipthree.base.LToast

object TxtUtil {

    fun copyText(view: View, text: String) {
        val clipData = ClipData.newPlainText(null, text)
        val cm = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(clipData)
        LToast.show("文本已复制，请到朋友圈长按粘贴")
    }
}
