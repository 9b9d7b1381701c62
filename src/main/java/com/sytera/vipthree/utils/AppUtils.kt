/*
 * Builds and launches a system intent that opens a local APK file for installation. installApp
 * asks getInstallAppIntent for the intent, and that method checks the file, gets a URI from
 * getUriForFile, sets flags and the package-archive MIME type.
 */
package com.sytera.vipthree.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import java.io.File

object AppUtils {

    /**
     * 安装应用
     */
    fun installApp(context: Context, filePath: String?) {
        val intent = getInstallAppIntent(context, filePath) ?: return
        context.startActivity(intent)
    }

    /**
     * 获取安装应用的意图，文件不存在时返回 null
     */
    private fun getInstallAppIntent(context: Context, filePath: String?): Intent? {
        val file = File(filePath)
        // A missing file gives null, so installApp returns without starting anything.
        if (!file.exists()) return null

        val intent = Intent(Intent.ACTION_VIEW)
        val uri = getUriForFile(context, file)

        // NEW_TASK lets startActivity work when the passed context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        return intent
    }

    private fun getUriForFile(mContext: Context, file: File?): Uri {
        val fileUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N on a content URI from this FileProvider authority is used instead of a file
            // URI, which is why read permission is granted on the intent.
            fileUri =
                    FileProvider.getUriForFile(mContext, "com.sytera.vipthree.fileProvider", file!!)
        } else {
            fileUri = Uri.fromFile(file)
        }
        return fileUri
    }
}
