/*
 * One step: distance, duration, start and end points, and instruction text.
 */
package com.lantenex.tmsuser.model.maps

data class Step(
    val distance: DistanceX,
    val duration: DurationX,
    val end_location: EndLocationX,
    val start_location: StartLocation,
    val html_instructions: String
)
