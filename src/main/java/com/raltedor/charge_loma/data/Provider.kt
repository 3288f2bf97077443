/*
 * Provider record: numeric id, names, icon and a logo label that may be null.
 */
package com.raltedor.charge_loma.data

data class Provider(
    val pv_id: Int,
    val name: String,
    val shortname: String,
    val icon: String,
    val logo_label: String?
)
