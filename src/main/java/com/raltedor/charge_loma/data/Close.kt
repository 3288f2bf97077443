/*
 * Pairs a day number with a time string; nothing here checks either value's range.
 */
package com.raltedor.charge_loma.data

data class Close(
    val day: Int,
    val time: String
)
