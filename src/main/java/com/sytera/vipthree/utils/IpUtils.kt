/*
 * Reads the stored app_ip value from LSPUtils again on every ip access.
 */
package com.sytera.vipthree.utils

import com.sytera.vipthree.base.LSPUtils

object IpUtils {
    val ip: String
        @JvmName("ip") get() = getIp()

    fun getIp():String{
        return LSPUtils.get("app_ip")
    }
}
