/*
 * Three nullable strings, content, id and type, so any of them may be absent.
 */
package com.sytera.vipthree.model

data class V2DocModel(val content: String?, val id: String?, val type: String?)
