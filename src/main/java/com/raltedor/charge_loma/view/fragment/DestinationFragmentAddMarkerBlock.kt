/*
 * Adds one station marker to the fragment's map and tags it with the station, so later marker
 * handling can read the station back. Any failure, such as a null map, a null marker or a detached
 * fragment, is caught and logged instead of thrown.
 */
package com.raltedor.charge_loma.view.fragment

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.raltedor.charge_loma.common.extensions.MarkerMaps
import com.raltedor.charge_loma.data.StationItem
import com.raltedor.charge_loma.util.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DestinationFragmentAddMarkerBlock(
    private val data: StationItem,
    private val fragment: DestinationFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Build the marker icon off the main thread, then add it to the map on the main thread
            withContext(Dispatchers.IO) {
                val markerOptions = MarkerOptions().position(LatLng(data.lat, data.lng))
                    .icon(BitmapDescriptorFactory.fromBitmap(MarkerMaps.createMarker(fragment.requireContext(), data)))

                // GoogleMap may only be touched on the main thread, hence the nested switch; the
                // IO block returns only after the marker has been added.
                withContext(Dispatchers.Main) {
                    val marker = fragment.mGoogleMap!!.addMarker(markerOptions)
                    marker!!.tag = data
                }
            }
        } catch (e: Exception) {
            LogUtil.showLogError("err", e.message.toString())
        }
    }
}
