/*
 * Shows each recommend award row with icon, title, reward and time, plus a progress bar built from
 * total and current.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.RecommendAwardModel

class RecommendAwardAdp(list: MutableList<RecommendAwardModel>) : LBaseAdapter<RecommendAwardModel>(R.layout.adapter_recommend_award, list) {

    override fun bindData(holder: BaseViewHolder, model: RecommendAwardModel, pos: Int) {
        // The iv_complete mark appears only when current equals total and wancheng is null or
        // blank; when wancheng has text, tv_compltenum shows it instead and the mark stays hidden.
        holder.setImage(R.id.iv_logo, model.icon)
            .setText(R.id.tv_title, model.title)
            .setText(R.id.tv_desc, model.reward)
            .setProgressBar(R.id.progress_bar, model.total, model.current)
            .setText(R.id.tv_progress, model.progress)
            .setText(R.id.tv_compltenum, model.wancheng ?: "")
            .setVisiable(R.id.tv_compltenum, !model.wancheng.isNullOrBlank())
            .setVisiable(R.id.iv_complete, model.current == model.total && model.wancheng.isNullOrBlank())
            .setText(R.id.tv_times, model.time)
    }
}
