/*
 * Banner loader for HdpContent items: it forces FIT_XY scaling on the image view, then shows the
 * item's img through setImgFitxy.
 */
package com.sytera.vipthree.base

import android.content.Context
import android.widget.ImageView

import com.sytera.vipthree.model.HdpContent
import com.youth.banner.loader.ImageLoader

class GlideImageLoader2 : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        imageView?.scaleType = ImageView.ScaleType.FIT_XY
        imageView?.let { setImgFitxy(it, (path as HdpContent).img) }
    }
}
