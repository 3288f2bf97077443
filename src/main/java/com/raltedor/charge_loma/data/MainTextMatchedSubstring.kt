package com.raltedor.charge_loma.data

/**
 * Integer length and offset of a matched span, the same shape as MatchedSubstring.
 */
data class MainTextMatchedSubstring(
    val length: Int,
    val offset: Int
)
