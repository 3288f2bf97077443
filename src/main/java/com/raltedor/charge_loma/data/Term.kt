/*
 * Pairs an integer offset with a string value, both read-only.
 */
package com.raltedor.charge_loma.data

data class Term(
    val offset: Int,
    val value: String
)
