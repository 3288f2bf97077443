/*
 * A latitude and longitude pair for a south-west corner.
 */
package com.lantenex.tmsuser.model.maps

data class Southwest(
    val lat: Double,
    val lng: Double
)
