package com.raltedor.charge_loma.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlaceViewmodelSearchPlaceClosure1x1(
    private val viewmodel: PlaceViewmodel,
    private val wording: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = viewmodel.placeRept.findPlace(wording)
        // Publishing the found place happens on the main thread
        withContext(Dispatchers.Main, PlaceViewmodelSearchPlaceClosure1x1x1(viewmodel, result))
    }
}
