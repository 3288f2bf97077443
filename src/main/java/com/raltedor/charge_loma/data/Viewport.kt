/*
 * North-east and south-west corners of a viewport.
 */
package com.raltedor.charge_loma.data

data class Viewport(
    val northeast: Location,
    val southwest: Southwest
)
