/*
 * Fills the adapter_free_upgrade row for each FreeUpgradeModel with its title, condition and the
 * first three entries of its reward list.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.FreeUpgradeModel

/**
 * 包名       com.sytera.vipthree.adapter
 * 文件名:    FreeUpgradeAdp
 */
class FreeUpgradeAdp(list: List<FreeUpgradeModel>) :
    LBaseAdapter<FreeUpgradeModel>(R.layout.adapter_free_upgrade, list) {


    override fun bindData(holder: BaseViewHolder, model: FreeUpgradeModel, pos: Int) {
        // reward is indexed 0, 1 and 2 directly, so every model needs at least three rewards or
        // binding throws an index-out-of-bounds exception.
        holder
            .setText(R.id.tv_title, model.title)
            .setText(R.id.tv_condition, model.condition)
            .setText(R.id.tv_reward1, model.reward[0])
            .setText(R.id.tv_reward2, model.reward[1])
            .setText(R.id.tv_reward3, model.reward[2])
    }
}
