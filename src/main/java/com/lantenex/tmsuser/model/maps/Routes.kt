/*
 * One route: its bounds, its legs and its overview polyline, as nested objects.
 */
package com.lantenex.tmsuser.model.maps

data class Routes(
    val bounds: Bounds,
    val legs: List<Leg>,
    val overview_polyline: OverviewPolyline
)
