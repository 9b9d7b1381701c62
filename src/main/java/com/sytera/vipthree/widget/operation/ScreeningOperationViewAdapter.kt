/*
 * Binds each OperationData to one row. The label's size and colour follow ifCheckCurrent, the
 * arrow icon follows sorting, and the arrow is hidden for isDefault items. The adapter only reads
 * this state. ScreeningOperationView changes the items and calls notifyDataSetChanged, which makes
 * convert run again.
 */
package com.sytera.vipthree.widget.operation

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sytera.vipthree.R

/**
 * 筛选操作自定义View里面recycleView适配器
 */
class ScreeningOperationViewAdapter(data: MutableList<OperationData>) : BaseQuickAdapter<OperationData, BaseViewHolder>(R.layout.adapter_screeningoperation, data) {
    override fun convert(holder: BaseViewHolder, item: OperationData) {
        setTextAndColor(holder.getView(R.id.adapter_screeningoperation_tv), item)
        setImageResource(holder.getView(R.id.adapter_screeningoperation_iv), item)
    }

    /**
     * 设置Text和字体颜色
     */
    private fun setTextAndColor(tv: TextView, item: OperationData) {
        // A selected item is drawn larger and darker than an unselected one.
        tv.textSize = if (item.ifCheckCurrent) 16f else 14f
        tv.text = item.name
        tv.setTextColor(if (item.ifCheckCurrent) Color.parseColor("#272727") else Color.parseColor("#878787"))
    }

    /**
     * 设置升序降序图片
     */
    private fun setImageResource(iv: ImageView, item: OperationData) {
        // Visibility is set on every bind, because recycled rows keep their old state.
        iv.visibility = if (item.isDefault) View.GONE else View.VISIBLE
        when (item.sorting) {
            1 -> {
                iv.setImageResource(R.drawable.v2_up)
            }
            2 -> {
                iv.setImageResource(R.drawable.v2_down)
            }
            else -> {
                // A sorting value of 0, or any value other than 1 or 2, shows the neutral icon.
                iv.setImageResource(R.drawable.v2_same)
            }
        }
    }
}
