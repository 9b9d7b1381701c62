package com.sytera.vipthree.widget.operation

/**
 * 操作item数据
 * name item名称
 * ifCheckCurrent 是否选中
 * sorting 需要升序或降序或者默认(所有item都是默认的话就是没有排序) 0:默认 1:asc 2:desc
 */
data class OperationData(var name: String = "默认", var type: String = "", var sorting: Int = 0, var ifCheckCurrent: Boolean = false, var isDefault: Boolean = false)
