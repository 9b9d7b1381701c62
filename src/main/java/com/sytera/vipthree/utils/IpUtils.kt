package com.sytera.vipthree.utils

import com.sytera.vipthree.base.LSPUtils

object IpUtils {
    fun getIp():String{
        return LSPUtils.get("app_ip")
    }
}
