/*
 * Immutable user profile record whose five fields are all non-null strings.
 */
package com.cynovia

data class ShellUserInfo(val username: String,
                         val phone: String,
                         val nickname: String,
                         val weixin: String,//微信号
                         val address: String
)
