/*
 * Loads version data on a background thread, then hands the result to the caller on the UI thread,
 * to action on success or to error with a code.
 */
package com.sytera.vipthree.model

import com.sytera.vipthree.getVersion
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

object CheckAppUpdatesModel {
    /**
     * 获取APP版本跟新信息
     */
    fun getVersionData(action: (VersionData) -> Unit, error: (Int) -> Unit) {
        doAsync {
            val version = getVersion();
            uiThread {
                if (version?.error == 0) {
                    // A missing content returns silently, calling neither callback.
                    val content: VersionData = version.content as VersionData? ?:return@uiThread
                    action(content)
                } else {
                    // When the response or its error field is null, error receives 3; otherwise
                    // the nonzero error is passed on.
                    error(version?.error ?: 3)
                }
            }
        }
    }
}
