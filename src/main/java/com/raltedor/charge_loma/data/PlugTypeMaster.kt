/*
 * A plug type: nullable id, title and icon string.
 */
package com.raltedor.charge_loma.data

data class PlugTypeMaster(
    val p_type_id: Int?,
    val p_title: String,
    val p_icon: String
)
