/*
 * Immutable shipment record with a list of LogisticsModel entries; only courier, courierPhone,
 * expName and expPhone may be null.
 */
package com.sytera.vipthree.model

data class Express(val courier: String?,
                   val courierPhone: String?,
                   val deliverystatus: String,
                   val expName: String?,
                   val expPhone: String?,
                   val expSite: String,
                   val issign: String,
                   val list: List<LogisticsModel>,
                   val number: String,
                   val type: String)
