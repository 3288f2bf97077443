/*
 * Plug row keyed by type id, with power, count, a nullable mapping id and a deleted flag.
 */
package com.raltedor.charge_loma.data

data class PlugMappingPost(
    val p_type_id: Int,
    val power: String,
    val qty: Int,
    val p_mapping_id: Int?,
    val deleted: Boolean
)
