/*
 * Searches for places matching the given wording through the place repository, then switches to
 * the main dispatcher and hands the result to the display block.
 */
package com.raltedor.charge_loma.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlaceViewmodelFindPlaceBlock(
    private val viewmodel: PlaceViewmodel,
    private val wording: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = viewmodel.placeRept.findPlace(wording)
        // Publishing the found place happens on the main thread
        withContext(Dispatchers.Main, PlaceViewmodelShowPlacesBlock(viewmodel, result))
    }
}
