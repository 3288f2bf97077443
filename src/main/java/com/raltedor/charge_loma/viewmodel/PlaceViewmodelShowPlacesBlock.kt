/*
 * Sets the place predictions and a success state for observers, logging the prediction count and
 * the response's error_message.
 */
package com.raltedor.charge_loma.viewmodel

import android.util.Log

import com.lantenex.tmsadmin.model.ResponseData
import com.raltedor.charge_loma.data.PlaceModel

import kotlinx.coroutines.CoroutineScope

// Publishes the search predictions on the main thread
internal class PlaceViewmodelShowPlacesBlock(
        private val viewModel: PlaceViewmodel,
        private val data: PlaceModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        viewModel.place.value = data.predictions
        Log.e("size",data.predictions.size.toString()+","+data.error_message)
        // Success is posted after the list so observers see the new predictions first.
        viewModel.place_state.value = ResponseData(true , "")
    }
}
