/*
 * Handles uncaught failures of coroutines it is installed on: it logs the message under the
 * "filter" tag, then writes a ResponseData of false and the message into the view model's
 * station_state.
 */
package com.raltedor.charge_loma.viewmodel

import com.lantenex.tmsadmin.model.ResponseData
import com.raltedor.charge_loma.util.LogUtil

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class MainViewModelFilterExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: MainViewModel
) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogUtil.showLogError("filter", "${exception.message}}")
        // String templating renders a null message as "null", so observers always get some text.
        viewModel.station_state.value = ResponseData(false, "${exception.message}")
    }

}
