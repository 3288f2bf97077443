/*
 * Wraps a route outline's points, held as one string rather than a list.
 */
package com.lantenex.tmsuser.model.maps

data class OverviewPolyline(
    val points: String
)
