package com.sytera.vipthree.base

import android.view.View
import android.widget.ImageView

// The same helpers as in ViewExt.kt, in the plain form some callers use.

fun setImgUrl(iv: ImageView, url: String?) = iv.setImgUrl(url)

fun setBgImg(iv: ImageView, url: String?) = iv.setBgImg(url)

fun setImgFitxy(iv: ImageView, url: String?) = iv.setImgFitxy(url)

/**
 * Unlike the extension, errorRes has no default here, so callers must pass one.
 */
fun setCircle(iv: ImageView, url: String?, errorRes: Int) = iv.setCircle(url, errorRes)

fun hideKeyBoard(view: View) = view.hideKeyBoard()
