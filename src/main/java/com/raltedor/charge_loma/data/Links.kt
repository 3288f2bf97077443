package com.raltedor.charge_loma.data

/**
 * Four non-null strings for the first, last, next and previous page links.
 */
data class Links(
    val first: String,
    val last: String,
    val next: String,
    val previous: String
)
