/*
 * Wraps the single place result that findPlacebyID returns.
 */
package com.raltedor.charge_loma.data

data class PlaceData(
    val result: PlaceResult
)
