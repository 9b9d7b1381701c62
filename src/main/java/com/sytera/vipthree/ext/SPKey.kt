/*
 * Holds the string keys for locally cached values. Stored data is found by these exact strings, so
 * changing a value leaves anything saved under the old string unreachable.
 */
package com.sytera.vipthree.ext

/**
 *  @description 本地缓存key
 */
object SPKey {
    const val LOGIN_OUT = "login_out"

    const val FRIST_OPEN_SETTING_FINGERPRINT_GUIDE = "frist_open_setting_fingerprint_guide"
    const val FRIST_OPEN_FINGERPRINT = "frist_open_fingerprint"
    const val FINGERPRINT_OPEN = "fingerprint_open"
    const val VALIDATION_FINGERPRINT_BAN_OPEN = "validation_fingerprint_ban_open"
    const val VALIDATION_FINGERPRINT_ERROR_TIME = "validation_fingerprint_error_time"
    const val PHONE_DOESNO_FINGERPRINT = "phone_doesno_fingerprint"                         //手机不支持指纹
    const val LOGIN_TIME_LONG = "login_time_long"

    const val HTK_SHOWUP_DIALOG = "haotuike_showup_dialog"                                   //好推客弹窗
}
