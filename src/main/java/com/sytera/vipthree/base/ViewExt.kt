package com.sytera.vipthree.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sytera.vipthree.R
import com.sytera.vipthree.utils.DCIMUtil
import java.io.File

/**
 * 加载网络图片, centre-cropped.
 */
fun ImageView.setImgUrl(url: String?) {
    Glide.with(context).load(url).apply(RequestOptions.centerCropTransform()).into(this)
}

/**
 * 加载网络图片, stretched to fill the view.
 */
fun ImageView.setImgFitxy(url: String?) {
    // The scale type stays FIT_XY for later loads into this view.
    scaleType = ImageView.ScaleType.FIT_XY
    Glide.with(context).load(url).into(this)
}

fun ImageView.setBgImg(url: String?) = setImgFitxy(url)

/**
 * 圆形图片; errorRes shows when the url is missing or fails.
 */
fun ImageView.setCircle(url: String?, errorRes: Int = R.drawable.user_default) {
    // fallback covers a null url, and error covers a failed load.
    Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().error(errorRes).fallback(errorRes))
        .into(this)
}

fun ImageView.setRound(url: String) = LImageUtils.display2(this, url)

fun ImageView.setImgFile(file: File) {
    Glide.with(context).load(file).into(this)
}

/**
 * Loads url, gives the view the image's aspect at lp's width (the screen width when lp has
 * none), then calls onLoaded. Nothing is called when the load fails.
 */
fun ImageView.setImageUrlLoading(url: String, lp: LinearLayout.LayoutParams, onLoaded: () -> Unit) {
    // A CustomTarget receives the bitmap itself, so the height can be set before the image is
    // shown.
    Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            val width = if (lp.width > 0) lp.width else resources.displayMetrics.widthPixels
            // A width of 1080 and an 800x600 image give a height of 810.
            lp.height = width * resource.height / resource.width
            layoutParams = lp
            setImageBitmap(resource)
            onLoaded()
        }

        override fun onLoadCleared(placeholder: Drawable?) {}
    })
}

/**
 * 保存到相册: the view as it is drawn now.
 */
fun View.saveToDCIM() {
    // The view must already be laid out, because createBitmap throws for a zero width or height.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    DCIMUtil.saveToDcim(this, bitmap)
}

/**
 * windowToken is null before the view is attached, and then nothing is hidden.
 */
fun View.hideKeyBoard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}
