/*
 * Logs an uncaught coroutine failure under the "dlw" tag, then writes a ResponseData of false and
 * the localized message into the view model's reviewData_state, which no other handler here
 * writes.
 */
package com.raltedor.charge_loma.viewmodel

import com.lantenex.tmsadmin.model.ResponseData
import com.raltedor.charge_loma.util.LogUtil

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class MainViewModelGetReviewExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: MainViewModel
) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        LogUtil.showLogError("dlw", "${exception.message}")
        // Log and state take the text from message and localizedMessage, which match unless the
        // exception class overrides getLocalizedMessage.
        viewModel.reviewData_state.value = ResponseData(false, "${exception.localizedMessage}")
    }

}
