/*
 * Autocomplete reply from findPlace: predictions plus an error message that may be null.
 */
package com.raltedor.charge_loma.data

data class PlaceModel(
    val predictions: List<Prediction>,
    val error_message: String?
)
