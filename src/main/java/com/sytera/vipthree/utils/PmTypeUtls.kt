/*
 * Classifies the stored promotion_model: "2" means isHaoTuike, and any other value means isYiRong.
 */
package com.sytera.vipthree.utils

import com.sytera.vipthree.base.LSPUtils

object PmTypeUtls {
    fun isHaoTuike(): Boolean{
        return LSPUtils.get("promotion_model") == "2"
    }

    fun isYiRong(): Boolean{
        return !isHaoTuike()
    }

    fun getPmType(): String = LSPUtils.get("promotion_model")
}
