package com.sytera.vipthree.widget.photoviewerlibrary

import android.graphics.Color
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.sytera.vipthree.R

/**
 * Full-screen viewer for one image: start() puts a black overlay with id R.id.photo_view_p on
 * top of the activity's decor view, showing the image through ShowImageViewInterface; a tap on
 * it removes it (the activity's back key can remove it too, by that id).
 */
object PhotoViewer {

    interface ShowImageViewInterface {
        fun show(iv: ImageView, url: String)
    }

    private var url = ""
    private var clickedView: ImageView? = null
    private var showInterface: ShowImageViewInterface? = null

    /**
     * iv is the tapped thumbnail; its picture shows until the full image has loaded.
     */
    fun setClickSingleImg(url: String, iv: ImageView): PhotoViewer {
        this.url = url
        clickedView = iv
        return this
    }

    fun setShowImageViewInterface(i: ShowImageViewInterface): PhotoViewer {
        showInterface = i
        return this
    }

    fun start(activity: AppCompatActivity) {
        val decor = activity.window.decorView as ViewGroup
        val overlay = FrameLayout(activity).apply {
            id = R.id.photo_view_p
            setBackgroundColor(Color.BLACK)
            setOnClickListener { decor.removeView(this) }
        }
        val iv = ImageView(activity).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageDrawable(clickedView?.drawable)
        }
        overlay.addView(iv, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        decor.addView(overlay, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        showInterface?.show(iv, url)
        // Nothing of the screen is kept once the overlay is up.
        clickedView = null
        showInterface = null
    }
}
