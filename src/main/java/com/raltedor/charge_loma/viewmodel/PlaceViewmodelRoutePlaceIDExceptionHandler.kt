/*
 * Handles failures of the route place-ID lookup by writing a failed ResponseData, carrying the
 * exception's localized message, to the place view model's placeID_state.
 */
package com.raltedor.charge_loma.viewmodel

import com.lantenex.tmsadmin.model.ResponseData
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class PlaceViewmodelRoutePlaceIDExceptionHandler(key: CoroutineExceptionHandler.Key,private val viewmodel:PlaceViewmodel)
    : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewmodel.placeID_state.value = ResponseData(false,"${exception.localizedMessage}")
    }
}
