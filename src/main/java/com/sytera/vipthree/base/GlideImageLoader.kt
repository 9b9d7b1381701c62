/*
 * Banner loader that reads each item as HomeAdTopData and shows its img through setImgFitxy; any
 * other item type fails the cast.
 */
package com.sytera.vipthree.base

import android.content.Context
import android.widget.ImageView

import com.sytera.vipthree.model.HomeAdTopData
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        imageView?.let { setImgFitxy(it, (path as HomeAdTopData).img) }
    }
}
