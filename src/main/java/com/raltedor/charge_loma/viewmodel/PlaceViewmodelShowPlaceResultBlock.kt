/*
 * Publishes a place lookup result to placeResult before marking placeResult_state successful with
 * an empty message, so state observers already see the new data.
 */
package com.raltedor.charge_loma.viewmodel

import com.lantenex.tmsadmin.model.ResponseData
import com.raltedor.charge_loma.data.PlaceData
import kotlinx.coroutines.CoroutineScope

internal class PlaceViewmodelShowPlaceResultBlock(
    private val viewmodel: PlaceViewmodel,
    private val result: PlaceData
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewmodel.placeResult.value = result.result
        viewmodel.placeResult_state.value = ResponseData(true,"")
    }
}
