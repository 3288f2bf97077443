/*
 * Supplies a coroutine context element that catches uncaught coroutine exceptions and discards
 * them.
 */
package com.raltedor.charge_loma.viewmodel

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class InitPlugExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    /**
     * The body is empty, so the exception is dropped and is neither logged nor rethrown.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {}

}
