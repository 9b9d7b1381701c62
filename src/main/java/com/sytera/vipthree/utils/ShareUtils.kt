package com.sytera.vipthree.utils

/**
 * 微信分享
 */
const val WX_APP_ID ="YOUR_WX_APP_ID"
/**
 * QQ分享
 */
const val QQ_APP_ID ="YOUR_QQ_APP_ID"
