/*
 * Writes a ResponseData of false and the localized exception message into the view model's
 * station_state whenever a coroutine using this handler fails without catching its exception.
 */
package com.raltedor.charge_loma.viewmodel

import com.lantenex.tmsadmin.model.ResponseData

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class MainViewModelGetStationExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: MainViewModel
) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {

        // station_state is also written by the filter and get-fav handlers, so the most recent
        // failure overwrites earlier ones.
        viewModel.station_state.value = ResponseData(false, "${exception.localizedMessage}")
    }

}
