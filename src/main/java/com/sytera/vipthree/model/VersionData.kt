/*
 * Holds app version details: version codes and name, change log, display flag and download links.
 */
package com.sytera.vipthree.model

data class VersionData(
    val downloadurl: String,
    val lastforceversion_code: Int,
    val log: String,
    val type: String,
    val versioncode: Int,
    val versionname: String,
    val show: String,
    val apkurl: String
)
