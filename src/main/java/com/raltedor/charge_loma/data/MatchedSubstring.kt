package com.raltedor.charge_loma.data

/**
 * Immutable span of text given by an integer length and offset.
 */
data class MatchedSubstring(
    val length: Int,
    val offset: Int
)
