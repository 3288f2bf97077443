/*
 * One entry of PlaceModel's predictions: a place_id plus structured formatting.
 */
package com.raltedor.charge_loma.data

data class Prediction(
    val place_id: String,
    val structured_formatting: StructuredFormatting
)
