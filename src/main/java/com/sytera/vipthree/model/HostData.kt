package com.sytera.vipthree.model

/**
 * State is the only numeric field here; ip and msg are non-null strings.
 */
data class HostData(
    val ip: String,
    val msg: String,
    val state: Int
)
