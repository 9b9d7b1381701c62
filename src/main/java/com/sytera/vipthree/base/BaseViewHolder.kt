/*
 * A RecyclerView holder whose setters find a child view by id and apply one change, returning the
 * holder so calls chain in a single bind expression. Every lookup uses a safe call, so an id
 * absent from the row layout is skipped silently rather than failing. Image setters pass the found
 * view and URL on to shared image helpers, banner setters wire list data, a click handler and an
 * image loader, and the marquee setter starts scrolling titles with a click callback.
 */
package com.sytera.vipthree.base

import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sytera.vipthree.R
import com.sytera.vipthree.model.HdpContent
import com.sytera.vipthree.model.HomeAdTopData
import com.sytera.vipthree.ui.WebActivity
import com.sytera.vipthree.widget.Ring
import com.sytera.vipthree.widget.SlantedTextView
import com.sytera.vipthree.widget.marqueeview.MarqueeView
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

/**
 * 自定义 ViewHolder，新增设置网络图片等常用方法
 */
class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * 设置字符串
     */
    fun setText(id: Int, text: CharSequence): BaseViewHolder {
        // Found by id on each call rather than cached, so the same holder works for any layout
        // that has the id.
        itemView.findViewById<TextView>(id)?.text = text
        return this
    }

    fun setRing(id: Int, now: String, total: String): BaseViewHolder {
        itemView.findViewById<Ring>(id)?.setData(now, total)
        return this
    }

    fun setTextColor(id: Int, color: Int): BaseViewHolder {
        itemView.findViewById<TextView>(id)?.setTextColor(color)
        return this
    }

    fun setTextHtml(id: Int, text: String): BaseViewHolder {
        // Parses the string as HTML markup, so tags become styled text and not literal characters.
        itemView.findViewById<TextView>(id)?.text = Html.fromHtml(text)
        return this
    }

    fun setBackgroundColor(id: Int, color: Int): BaseViewHolder {
        itemView.findViewById<View>(id)?.setBackgroundColor(color)
        return this
    }

    fun setTextLabel(id: Int, text: String): BaseViewHolder {
        itemView.findViewById<SlantedTextView>(id)?.setText(text)
        return this
    }

    fun setBackgroundRes(id: Int, res: Int): BaseViewHolder {
        itemView.findViewById<TextView>(id)?.setBackgroundResource(res)
        return this
    }

    fun setCheck(id: Int, check: Boolean): BaseViewHolder {
        itemView.findViewById<CheckBox>(id)?.isChecked = check
        return this
    }

    /**
     * 加载URL图片
     */
    fun setImage(id: Int, url: String?): BaseViewHolder {
        itemView.findViewById<ImageView>(id)?.let { setImgUrl(it, url) }
        return this
    }

    /**
     * 加载
     */
    fun setFitxy(id: Int, url: String?): BaseViewHolder {
        itemView.findViewById<ImageView>(id)?.let { setBgImg(it, url) }
        return this
    }


    fun setProgressBar(id: Int, max: Int, pros: Int): BaseViewHolder {
        itemView.findViewById<ProgressBar>(id)?.let {
            // Max is set before progress because ProgressBar clamps progress to the current max:
            // with an old max of 100, new max 500 and progress 300, setting progress first would
            // stick at 100.
            it.max = max
            it.setProgress(pros)
        }

        return this
    }

    /**
     * 加载URL图片
     */
    fun setImageCircle(id: Int, url: String?, error: Int = R.drawable.user_default): BaseViewHolder {
        // When the caller gives no error image, the default user drawable is passed on.
        itemView.findViewById<ImageView>(id)?.let { setCircle(it, url, error) }
        return this
    }

    fun setVisiable(id: Int, visible: Boolean): BaseViewHolder {
        // False maps to GONE, not INVISIBLE, so the hidden view also gives up its layout space.
        itemView.findViewById<View>(id)?.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun setOnClick(id: Int, action: (View) -> Unit): BaseViewHolder {
        // Replaces any earlier click listener on that view; the action receives the clicked view
        // itself.
        itemView.findViewById<View>(id)?.setOnClickListener {
            action(it)
        }
        return this
    }

    fun setImgRes(id: Int, drawId: Int): BaseViewHolder {
        itemView.findViewById<ImageView>(id)?.setImageResource(drawId)
        return this
    }

    fun setBannner(id: Int, mList: ArrayList<HomeAdTopData>): BaseViewHolder {
        // The chain sets images, the click listener and the loader, and calls start last once all
        // are configured; the same list is handed to GlideImageLoader, which casts each item back
        // to HomeAdTopData.
        itemView.findViewById<Banner>(id)?.setImages(mList)?.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                // A tap on an item with no url does nothing; a null title is opened as an empty
                // string.
                mList[position].url?.let {
                    WebActivity.start(itemView.context, mList[position].title ?: "", it)
                }
            }
        })?.setImageLoader(GlideImageLoader())?.start()
        return this
    }


    fun setBannner2(id: Int, mList: ArrayList<HdpContent>): BaseViewHolder {
        itemView.findViewById<Banner>(id)?.setImages(mList)?.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                // Same click rule as the first banner, but the title is passed through as it is,
                // and items are rendered by GlideImageLoader2.
                mList[position].url?.let {
                    WebActivity.start(itemView.context, mList[position].title, it)
                }
            }
        })?.setImageLoader(GlideImageLoader2())?.start()
        return this
    }

    fun setMarqueeView(id: Int, titles: List<String>, action: (Int) -> Unit): BaseViewHolder {
        itemView.findViewById<MarqueeView>(id)?.startWithList(titles)
        // The view is looked up a second time to attach the listener, which forwards only the
        // position the marquee reports, not the TextView.
        itemView.findViewById<MarqueeView>(id)?.setOnItemClickListener(object : MarqueeView.OnItemClickListener {
            override fun onItemClick(position: Int, textView: TextView?) {
                action(position)
            }
        })
        return this
    }
}
