/*
 * Has the same fields as Distance but is a separate type, so the two are not interchangeable.
 */
package com.lantenex.tmsuser.model.maps

data class DistanceX(
    val text: String,
    val value: Int
)
