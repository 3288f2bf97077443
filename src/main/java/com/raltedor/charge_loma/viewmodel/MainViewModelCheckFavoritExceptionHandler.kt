/*
 * Swallows every uncaught exception from the coroutine it is installed on, so that failure leaves
 * no log line and changes no view-model state.
 */
package com.raltedor.charge_loma.viewmodel

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key argument makes coroutines find this element as their exception handler.
 */
class MainViewModelCheckFavoritExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    // Failures are ignored here
    override fun handleException(context: CoroutineContext, exception: Throwable) {

    }

}
