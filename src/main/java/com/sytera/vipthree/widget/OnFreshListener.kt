/*
 * Callback for pull-to-refresh and load-more events.
 */
package com.sytera.vipthree.widget

interface OnFreshListener {
    fun onRefresh()
    fun onLoadmore()
}
