/*
 * A callback that takes an error code and ignores it.
 */
package com.sytera.vipthree.fragment

internal object NoOpIntCallback : (Int) -> Unit {
    override fun invoke(errorCode: Int) {
    }
}
