/*
 * Stores a fetched place as one end of a route, then signals success on placeID_state.
 */
package com.raltedor.charge_loma.viewmodel

import com.lantenex.tmsadmin.model.ResponseData
import com.raltedor.charge_loma.data.PlaceData
import kotlinx.coroutines.CoroutineScope

internal class PlaceViewmodelSetRoutePointBlock(
    private val state: Int,
    private val viewmodel: PlaceViewmodel,
    private val result: PlaceData
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // state 1 sets the start location, anything else the end location
        if(state==1){
            viewmodel.locationStart.value = result.result
        }else{
            viewmodel.locationEnd.value = result.result
        }

        // Success is posted only after the location is set, so placeID_state observers can read
        // the new start or end value.
        viewmodel.placeID_state.value = ResponseData(true,"")
    }
}
