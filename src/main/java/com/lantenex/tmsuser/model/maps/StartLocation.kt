/*
 * The latitude and longitude pair where a step begins.
 */
package com.lantenex.tmsuser.model.maps

data class StartLocation(
    val lat: Double,
    val lng: Double
)
