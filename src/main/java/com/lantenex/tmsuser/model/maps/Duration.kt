/*
 * Pairs a text string with an Int value and compares instances by value.
 */
package com.lantenex.tmsuser.model.maps

data class Duration(
    val text: String,
    val value: Int
)
