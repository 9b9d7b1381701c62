/*
 * Gives the app's download folder under external storage, creating its directories on every read.
 */
package com.sytera.vipthree.base

import android.os.Environment
import java.io.File

class AppConfig {

    companion object {
        //下载保存路径
        val APP_DOWNLOAD_PATH: String
            get() = (Environment.getExternalStorageDirectory().path + "/yirong/download/").also { File(it).mkdirs() }
    }
}
