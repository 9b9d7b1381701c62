/*
 * Loads images into ImageViews through Glide, with several display styles: unchanged,
 * center-cropped, center-cropped at a fixed square size, rounded corners, or center-inside. Each
 * call ties the load to the view's context, so Glide handles its lifecycle. The two getBitmap
 * helpers instead wait for a bitmap of fixed size and return it.
 */
package com.sytera.vipthree.base

import android.app.Activity
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

object LImageUtils {
    /**
     * 显示图片
     * @param imageView 调用图片展示的imageview
     */
    fun display(imageView: ImageView, bitmap: Bitmap?) {
        Glide.with(imageView.context)
            .load(bitmap)
            .into(imageView)
    }

    /**
     * 显示图片
     * @param imageView 调用图片展示的imageview
     */
    fun display(imageView: ImageView, url: String, size: Int) {
        // override(size, size) decodes at size × size pixels, and centerCrop fills that square.
        // For example, size 80 gives an 80 × 80 bitmap.
        Glide.with(imageView.context)
            .load(url)
            .apply(
                RequestOptions
                    .centerCropTransform()
                    .override(size, size)
            )
            .into(imageView)
    }

    /**
     * 显示图片
     * @param imageView 调用图片展示的imageview
     */
    fun display(imageView: ImageView, url: String) {
        Glide.with(imageView.context)
            .load(url)
            .apply(
                RequestOptions
                    .centerCropTransform()
            ).into(imageView)
    }

    /**
     * 显示圆角图片
     * @param imageView 调用图片展示的imageview
     */
    fun display2(imageView: ImageView, url: String) {
        // bitmapTransform replaces the default transform, so the image is only rounded and not
        // cropped. The corner radius is 10 dp converted to pixels.
        Glide.with(imageView.context)
            .load(url)
            .apply(
                RequestOptions
                    .bitmapTransform(
                        RoundedCorners(
                            LDialog.dp2px(imageView.context, 10)
                        )
                    )
            ).into(imageView)
    }

    /**
     * 显示图片
     * @param imageView 调用图片展示的imageview
     */
    fun displaycenterInside(imageView: ImageView, url: String) {
        // centerInside scales the image down to fit the view and never crops it.
        Glide.with(imageView.context)
            .load(url)
            .apply(
                RequestOptions
                    .centerInsideTransform()
            ).into(imageView)
    }

    /**
     * get() blocks until Glide has loaded and decoded the image at 120 × 120. Call it off the main
     * thread.
     */
    fun getBitmap(aty: Activity, url: String): Bitmap {
        return Glide.with(aty)
            .asBitmap()
            .load(url)
            .submit(120,120)
            .get()
    }

    /**
     * Same as getBitmap, but decodes at 400 × 400.
     */
    fun getBitmap2(aty: Activity, url: String): Bitmap {
        return Glide.with(aty)
            .asBitmap()
            .load(url)
            .submit(400,400)
            .get()
    }
}
