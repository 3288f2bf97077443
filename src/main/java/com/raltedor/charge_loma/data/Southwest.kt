/*
 * Holds one latitude and longitude point as two doubles.
 */
package com.raltedor.charge_loma.data

data class Southwest(
    val lat: Double,
    val lng: Double
)
