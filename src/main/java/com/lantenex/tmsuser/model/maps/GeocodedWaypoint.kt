/*
 * Holds a geocoder status, a place id and a list of type strings.
 */
package com.lantenex.tmsuser.model.maps

data class GeocodedWaypoint(
    val geocoder_status: String,
    val place_id: String,
    val types: List<String>
)
