/*
 * Binds each HomeArticleData row by loading only its image into iv_iamge through the setRound
 * extension; no text fields or click handling are set here.
 */
package com.sytera.vipthree.adapter

import android.widget.ImageView
import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.base.setRound
import com.sytera.vipthree.model.HomeArticleData

/**
 * 包名       com.sytera.vipthree.adapter
 * 文件名:    HomeArticleAdp
 */
class HomeArticleAdp(list: List<HomeArticleData>) :
    LBaseAdapter<HomeArticleData>(R.layout.item_list_home_article, list) {


    override fun bindData(holder: BaseViewHolder, model: HomeArticleData, pos: Int) {
        holder.itemView.findViewById<ImageView>(R.id.iv_iamge).setRound(model.image)
    }
}
