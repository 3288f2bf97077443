/*
 * Places one charging-station marker on the fragment's Google map at the item's latitude and
 * longitude, with a custom icon drawn from the StationItem, and stores that item as the marker's
 * tag.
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

// Builds the station marker icon off the main thread, then adds the marker on the main thread
internal class MainFragmentAddMarkerBlock(
    private val data: StationItem,
    private val fragment: MainFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The icon bitmap is built on the IO dispatcher; if the fragment is detached,
        // requireContext throws here and the catch below handles it.
        withContext(Dispatchers.IO) {
            try {
                val marker = MarkerOptions()
                    .position(LatLng(
                        data.lat,
                        data.lng
                    ))
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(
                            MarkerMaps.createMarker(
                                context = fragment.requireContext(),
                                stationItem = data
                            )
                        )
                    )
                // Map changes must run on the main thread; mGoogleMap has to be set by now,
                // otherwise the null assertion throws and the catch below handles it.
                withContext(Dispatchers.Main) { fragment.mGoogleMap!!.addMarker(marker).tag = data }
            } catch (e: Exception) {
                // Any failure is only logged with its message, so that station gets no marker and
                // nothing propagates to the launching coroutine.
                LogUtil.showLogError(
                    "err",
                    e.message.toString(),
                )
            }

        }

    }
}
