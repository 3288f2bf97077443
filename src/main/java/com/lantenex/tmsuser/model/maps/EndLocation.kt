/*
 * Holds a lat/lng pair as two non-null Double values.
 */
package com.lantenex.tmsuser.model.maps

data class EndLocation(
    val lat: Double,
    val lng: Double
)
