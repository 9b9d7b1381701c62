/*
 * Binds each type option to a row showing its name, coloured #ff6a5c when isCheck is set and
 * #333333 otherwise; this adapter only reads the flag and never changes it.
 */
package com.sytera.vipthree.adapter

import android.graphics.Color
import com.sytera.vipthree.R
import com.sytera.vipthree.base.BaseViewHolder
import com.sytera.vipthree.base.LBaseAdapter
import com.sytera.vipthree.model.TypeItem

class YjcpSelectAdp(list: List<TypeItem>) : LBaseAdapter<TypeItem>(R.layout.adapter_yjcp_select, list) {
    override fun bindData(holder: BaseViewHolder, model: TypeItem, pos: Int) {
        holder.setText(R.id.tv_proname, model.name)
                .setTextColor(R.id.tv_proname, Color.parseColor(if(model.isCheck)"#ff6a5c" else "#333333"))
    }
}
