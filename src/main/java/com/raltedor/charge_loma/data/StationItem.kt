/*
 * Holds one charging station's details and, as a ClusterItem for the Maps clustering utility,
 * supplies a marker position built from lat and lng, with the station name as title.
 */
package com.raltedor.charge_loma.data

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

data class StationItem(
    val addr: String,
    val is24hr: Boolean,
    val lat: Double,
    val lng: Double,
    val plug_desc: String,
    val power: Double,
    val provider: Provider,
    val rating: Double,
    val servicetime_close: String,
    val servicetime_open: String,
    val st_id: String,
    val station_img: String?,
    val station_name: String,
    val station_status: Int,
    val type_service: String,
    var isFastCharge: Boolean
) : ClusterItem {
    override fun getPosition(): LatLng = LatLng(lat, lng)
    override fun getTitle(): String? = station_name
    /**
     * The snippet also returns station_name rather than addr or another field.
     */
    override fun getSnippet(): String? = station_name
}
