/*
 * Holds lists of geocoded waypoints and routes, plus a status string.
 */
package com.lantenex.tmsuser.model.maps

data class Directions(
    val geocoded_waypoints: List<GeocodedWaypoint>,
    val routes: List<Routes>,
    val status: String
)
