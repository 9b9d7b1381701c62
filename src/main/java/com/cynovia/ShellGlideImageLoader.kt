/*
 * Banner image loader that shows each item's img through setImgFitxy.
 */
package com.cynovia

import android.content.Context
import android.widget.ImageView
import com.sytera.vipthree.base.setImgFitxy
import com.youth.banner.loader.ImageLoader

class ShellGlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        // The banner's data list must hold ShellBunner objects, or this cast throws.
        imageView?.setImgFitxy((path as ShellBunner).img)
    }
}
