/*
 * Groups one leg's distance, duration, start and end addresses and locations, and its steps;
 * traffic_speed_entry and via_waypoint are List<Any>, so their elements carry no declared type.
 */
package com.lantenex.tmsuser.model.maps

data class Leg(
    val distance: Distance,
    val duration: Duration,
    val end_address: String,
    val end_location: EndLocation,
    val start_address: String,
    val start_location: StartLocation,
    val steps: List<Step>,
    val traffic_speed_entry: List<Any>,
    val via_waypoint: List<Any>
)
