package com.sytera.vipthree.base

import android.os.Environment

class AppConfig {

    companion object {
        //下载保存路径
        val APP_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().path + "/yirong/download/"
    }
}
