/*
 * Fills each upgrade progress row with title, progress text and icon, and passes total and current
 * to setProgressBar for progress_bar.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.UpgradeProgressModel

class UpgradeProgressAdp(list: MutableList<UpgradeProgressModel>) : LBaseAdapter<UpgradeProgressModel>(R.layout.adapter_upgrade_progress, list) {
    override fun bindData(holder: BaseViewHolder, model: UpgradeProgressModel, pos: Int) {
        // Binds like TotalAwardAdp, but with no reward text.
        holder.setText(R.id.tv_title, model.title)
            .setText(R.id.tv_progress, model.progress)
            .setImage(R.id.iv_image, model.icon)
            .setProgressBar(R.id.progress_bar, model.total, model.current)
    }
}
