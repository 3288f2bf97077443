/*
 * Holds one station record as a data class, with its plug mappings nested as a list and all other
 * details kept as flat fields.
 */
package com.raltedor.charge_loma.data

import java.util.ArrayList

/**
 * Only st_id may be null; the two addresses and lat/lng are var, so they can be reassigned after
 * construction, and PlugMapping can change through its ArrayList.
 */
data class StationPost(
    val st_id: String?,
    val PlugMapping: ArrayList<PlugMappingPost>,
    var addr_en: String,
    var addr_th: String,
    val is24hr: Boolean,
    val is_service_charge: Boolean,
    var lat: Double,
    var lng: Double,
    val note: String,
    val power: Double,
    val pv_id: Int,
    val service_rate: Double,
    val servicetime_close: String,
    val servicetime_open: String,
    val station_desc: String,
    val station_img: String,
    val station_name_en: String,
    val station_name_th: String,
    val station_status: Int,
    val status_approve: String,
    val status_msg: String,
    val type_service: String,
    val tel: String,
    val is_service_coffee: Boolean,
    val is_service_food : Boolean,
    val is_service_other: Boolean,
    val is_service_parking : Boolean,
    val is_service_restarea: Boolean,
    val is_service_restroom : Boolean,
    val is_service_shoping : Boolean,
    val is_service_wifi : Boolean,

)
