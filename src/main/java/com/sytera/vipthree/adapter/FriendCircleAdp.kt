/*
 * Renders each FriendCircleData post as a row with its date, download count, expandable text and a
 * FloatLayout of image thumbnails. The copy and download buttons pass the content or the whole
 * image URL list to TxtUtil and DCIMUtil. Tapping a thumbnail opens PhotoViewer on that single
 * URL. The thumbnail size is computed once on the first bind and cached in size for all later
 * rows.
 */
package com.sytera.vipthree.adapter

import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.base.LImageUtils
import com.sytera.vipthree.model.FriendCircleData
import com.sytera.vipthree.utils.DCIMUtil
import com.sytera.vipthree.utils.TxtUtil
import com.sytera.vipthree.widget.ExpandableTextView
import com.sytera.vipthree.widget.FloatLayout
import com.sytera.vipthree.widget.photoviewerlibrary.PhotoViewer

class FriendCircleAdp(mList: ArrayList<FriendCircleData>) :
    LBaseAdapter<FriendCircleData>(R.layout.item_list_friend_circle, mList) {

    override fun bindData(holder: BaseViewHolder, model: FriendCircleData, pos: Int) {
        // size is filled lazily because a Context is only reachable through the holder; 85 at a
        // scaledDensity of 3.0 gives 255 px.
        if (size == 0) {
            size = (85 * holder.itemView.context.resources.displayMetrics.scaledDensity).toInt()
        }
        holder
            .setText(R.id.tv_day, model.day)
            .setText(R.id.tv_month, "${model.month}月")
            .setText(R.id.tv_time, model.time)
            .setText(R.id.tv_downnum, "下载:${model.down_num}")
            .setOnClick(R.id.tv_copy) {
                TxtUtil.copyText(it, model.content)
            }
            .setOnClick(R.id.tv_download) {
                DCIMUtil.saveToDcim(it, model.images)
            }
        (holder.itemView.findViewById<ExpandableTextView>(R.id.tv_content)).setText(model.content)
        val fl = holder.itemView.findViewById<FloatLayout>(R.id.floatlayout)
        // With no images the layout is hidden, so the stale thumbnails from a recycled row are
        // never seen.
        fl.visibility = if (model.images.isEmpty()) View.GONE else View.VISIBLE
        if (model.images.isNotEmpty()) {
            // Rows are recycled, so the thumbnails of the previously bound post must be cleared
            // first or they would pile up.
            fl.removeAllViews()
            model.images.forEach { url ->
                val iv = ImageView(holder.itemView.context)
                iv.setOnClickListener {
                    // The full view uses centerInside so the whole image fits; the cast requires
                    // the row's context to be an AppCompatActivity.
                    PhotoViewer.setClickSingleImg(url, iv)
                        .setShowImageViewInterface(object :
                            PhotoViewer.ShowImageViewInterface {
                            override fun show(iv: ImageView, url: String) {
                                LImageUtils.displaycenterInside(iv, url)
                            }

                        })
                        .start(iv.context as AppCompatActivity)
                }
                // The cached size from the first bind is passed to LImageUtils.display for every
                // thumbnail.
                LImageUtils.display(iv, url, size)
                fl.addView(iv)
            }
        }
    }

    /**
     * Pixel size for thumbnails; 0 means it has not been computed yet.
     */
    private var size:Int=0
}
