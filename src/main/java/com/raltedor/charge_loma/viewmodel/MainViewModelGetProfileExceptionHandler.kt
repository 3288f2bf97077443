/*
 * Writes a ResponseData of false with the exception's localized message into the view model's
 * responeStatus whenever a coroutine using this handler fails without catching its exception.
 */
package com.raltedor.charge_loma.viewmodel

import com.lantenex.tmsadmin.model.ResponseData

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class MainViewModelGetProfileExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: MainViewModel
) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {

        // A null localized message reaches the state as the text "null" through the string
        // template.
        viewModel.responeStatus.value = ResponseData(false, "${exception.localizedMessage}")
    }

}
