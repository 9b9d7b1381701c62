/*
 * Pairs a nullable Express value with an image string, so express may be absent.
 */
package com.sytera.vipthree.model

data class LogisticsResult(val express: Express?, val image: String)
