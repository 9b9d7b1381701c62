/*
 * Shows one photo per row and covers every row except the one at checkPos with view_black.
 */
package com.sytera.vipthree.adapter

import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter

class SavePhotoAdp(list: MutableList<String>) : LBaseAdapter<String>(R.layout.adapter_save_photo, list) {
    /**
     * Read only at bind time; the default 0 leaves the first photo uncovered.
     */
    var checkPos = 0
    override fun bindData(holder: BaseViewHolder, model: String, pos: Int) {
        holder.setVisiable(R.id.view_black, checkPos != pos)
            .setFitxy(R.id.iv_img, model)

    }

}
