/*
 * A plug type with its power and count; p_mapping_id defaults to null.
 */
package com.raltedor.charge_loma.data

data class PlugMapping(
    val plugTypeMaster: PlugTypeMaster,
    val plug_type: PlugTypeMaster?,
    val power: String,
    val qty: Int,
    val p_mapping_id: Int? = null
)
