/*
 * Place details result: the place's name and its geometry.
 */
package com.raltedor.charge_loma.data

data class PlaceResult(
    val geometry: Geometry,
    val name: String
)
