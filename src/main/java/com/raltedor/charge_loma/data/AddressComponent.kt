/*
 * Pairs a long and short name with a list of type strings.
 */
package com.raltedor.charge_loma.data

data class AddressComponent(
    val long_name: String,
    val short_name: String,
    val types: List<String>
)
