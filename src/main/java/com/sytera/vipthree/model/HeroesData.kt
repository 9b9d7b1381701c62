package com.sytera.vipthree.model

/**
 * Notice and user may be null, but rank is always a non-null list.
 */
data class HeroesData(
    val notice: List<Notice>?,
    val rank: List<Result>,
    val user: User?
)
