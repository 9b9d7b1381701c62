package com.sytera.vipthree.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

/**
 * 网页选择文件：opens the system chooser for a page's file input and hands the picked files back
 * to the page; a cancelled pick answers the page with null so it can ask again.
 */
class UploadHandler(private val activity: Activity) {
    private var callback: ValueCallback<Array<Uri>>? = null

    fun openFileChooser(callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams) {
        this.callback?.onReceiveValue(null)
        this.callback = callback
        activity.startActivityForResult(params.createIntent(), REQUEST_FILE)
    }

    fun onResult(resultCode: Int, data: Intent?) {
        callback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        callback = null
    }

    companion object {
        private const val REQUEST_FILE = 4
    }
}
