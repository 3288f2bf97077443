/*
 * Has the same fields as Duration but is a separate type, so the two are not interchangeable.
 */
package com.lantenex.tmsuser.model.maps

data class DurationX(
    val text: String,
    val value: Int
)
