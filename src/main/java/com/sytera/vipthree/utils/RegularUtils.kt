/*
 * Holds passwordRegular, which matches digit-only strings, the empty string included.
 */
package com.sytera.vipthree.utils

object RegularUtils {
    //纯数字密码
    val passwordRegular = Regex("^[0-9]*$")
}
