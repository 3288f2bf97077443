/*
 * Holds a lat/lng pair as Doubles; it has the same shape as EndLocation but is a distinct type.
 */
package com.lantenex.tmsuser.model.maps

data class Northeast(
    val lat: Double,
    val lng: Double
)
