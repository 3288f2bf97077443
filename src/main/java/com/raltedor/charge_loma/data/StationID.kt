/*
 * Wraps one station identifier string in a data class compared by value.
 */
package com.raltedor.charge_loma.data

data class StationID(
    val st_id:String
)
