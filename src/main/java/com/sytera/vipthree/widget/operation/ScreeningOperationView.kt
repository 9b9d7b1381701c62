/*
 * A ConstraintLayout that shows a single row of sort options, with one grid column per option, and
 * reports each click to a caller-supplied callback. initData must run before any click is handled.
 * It hands the caller's list to the adapter, and each click changes those same OperationData
 * objects in place and then redraws the list. The sort strings passed to the callback come from
 * XML attributes, and oldPosition carries the last clicked index from one click to the next.
 */
package com.sytera.vipthree.widget.operation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sytera.vipthree.R
import com.sytera.vipthree.ext.init

/**
 * 筛选操作自定义View
 */
class ScreeningOperationView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    //适配器对象
    private lateinit var mScreeningOperationViewAdapter: ScreeningOperationViewAdapter

    //ascending 对应接口返回的asc参数
    //descending 对应接口返回的desc参数
    private var ascending: String = ""
    private var descending: String = ""

    /**
     * Starts at 0, so the first click on item 0 is treated as a repeat click on the same item.
     */
    private var oldPosition = 0//上次点击的位置默认是0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_screening_operation, this, true)

        val attr = context.obtainStyledAttributes(attrs, R.styleable.ScreeningOperationView)
        // If the layout sets neither attribute, the callback receives "asc" and "desc".
        ascending = attr.getString(R.styleable.ScreeningOperationView_ascending) ?: "asc"
        descending = attr.getString(R.styleable.ScreeningOperationView_descending) ?: "desc"
        attr.recycle()
    }

    /**
     * 初始化数据
     */
    fun initData(data: MutableList<OperationData>, action: (String, String) -> Unit) {
        mScreeningOperationViewAdapter = ScreeningOperationViewAdapter(data)
        // The span count equals the list size, so all items fit in one row.
        findViewById<RecyclerView>(R.id.view_screening_operation_rv).init(GridLayoutManager(context, data.size), mScreeningOperationViewAdapter)

        mScreeningOperationViewAdapter.setOnItemClickListener { adapter, _, position ->
            if (oldPosition == position) {
                //没有切换点击的位置（需要更新升序降序或者默认）
                val operationItemData = data[oldPosition]

                // Clicking a default item again returns here, so there is no redraw and no
                // callback.
                if (operationItemData.isDefault) {
                    //如果是默认的item是没有升序和降序的
                    return@setOnItemClickListener
                }

                //升序和降序互相切换，其他情况回到默认
                when (operationItemData.sorting) {
                    // A non-default item flips between 1 and 2, and 0 stays 0. For example, if it
                    // is at 1, a second click sets 2 and the callback gets the descending string.
                    1 -> operationItemData.sorting = 2
                    2 -> operationItemData.sorting = 1
                    else -> operationItemData.sorting = 0
                }
            } else {
                //切换了点击的位置 1、选中或者未选中的item状态更新 2.当前选中的item对应的升序或者降序或者默认更新
                val lastOperationItemData = data[oldPosition]
                lastOperationItemData.ifCheckCurrent = false
                // The previous item is reset before the new one is marked. A newly chosen item
                // always starts at 1 (ascending).
                lastOperationItemData.sorting = 0

                val currentOperationItemData = data[position]
                currentOperationItemData.ifCheckCurrent = true
                currentOperationItemData.sorting = 1
            }

            // Redraws the whole list, because up to two rows changed.
            adapter.notifyDataSetChanged()

            //每次点击后把操作options的对应参数传递给调用者
            val operationItemData = data[position]
            val type = operationItemData.type
            val sortingStr = when (operationItemData.sorting) {
                1 -> {
                    ascending
                }
                2 -> {
                    descending
                }
                else -> ""
            }
            action.invoke(type, sortingStr)
            // Updated only after the callback, so the next click compares against this one.
            oldPosition = position
        }
    }

}
