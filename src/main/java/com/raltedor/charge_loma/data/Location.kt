package com.raltedor.charge_loma.data

/**
 * Immutable latitude and longitude pair, both stored as doubles.
 */
data class Location(
    val lat: Double,
    val lng: Double
)
