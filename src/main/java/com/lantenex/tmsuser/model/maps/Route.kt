/*
 * Route endpoints by name and coordinates, with the polyline string private behind
 * getOverviewPolyline.
 */
package com.lantenex.tmsuser.model.maps

class Route(
    val startName: String,
    val endName: String,
    val startLat: Double,
    val startLng: Double,
    val endLat: Double,
    val endLng: Double,
    private val overviewPolyline: String
) {
    fun getOverviewPolyline(): String = overviewPolyline
}
