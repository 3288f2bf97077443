/*
 * Pairs a required Northeast value with a required Southwest value.
 */
package com.lantenex.tmsuser.model.maps

data class Bounds(
    val northeast: Northeast,
    val southwest: Southwest
)
