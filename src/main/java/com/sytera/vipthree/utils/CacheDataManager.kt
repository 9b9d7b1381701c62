package com.sytera.vipthree.utils

import android.content.Context

/**
 * 清除缓存
 */
object CacheDataManager {
    /**
     * Deletes everything under the app's internal and external cache folders; the folders stay.
     */
    fun clearAllCache(ctx: Context) {
        listOfNotNull(ctx.cacheDir, ctx.externalCacheDir).forEach { dir ->
            dir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }
}
