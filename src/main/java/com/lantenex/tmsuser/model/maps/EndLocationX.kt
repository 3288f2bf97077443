/*
 * Has the same lat/lng fields as EndLocation but is a separate type.
 */
package com.lantenex.tmsuser.model.maps

data class EndLocationX(
    val lat: Double,
    val lng: Double
)
