/*
 * Fills each total award row with icon, title, reward and progress text, and sets progress_bar
 * from total and current.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.TotalAwardModel

class TotalAwardAdp(list: MutableList<TotalAwardModel>) : LBaseAdapter<TotalAwardModel>(R.layout.adapter_total_award, list) {
    override fun bindData(holder: BaseViewHolder, model: TotalAwardModel, pos: Int) {
        // The progress text is shown as given and is not derived here from total and current.
        holder.setImage(R.id.iv_logo, model.icon)
            .setText(R.id.tv_title, model.title)
            .setText(R.id.tv_desc, model.reward)
            .setText(R.id.tv_progress, model.progress)
            .setProgressBar(R.id.progress_bar, model.total, model.current)
    }
}
