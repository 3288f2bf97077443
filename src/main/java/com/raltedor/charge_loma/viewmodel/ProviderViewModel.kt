/*
 * Loads provider master data from StationRept into one LiveData that moves through loading,
 * success and error states. getProvider posts onLoading, waits on providerMaster, then posts
 * onSyccess with the response data. Any exception thrown inside that coroutine goes to the custom
 * handler, which posts onError instead.
 */
package com.raltedor.charge_loma.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltedor.charge_loma.repostory.StationRept
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class ProviderViewModel(val stationRept: StationRept) : ViewModel() {

    val plugTypeMaster = MutableLiveData<ProviderUi>()

    fun getProvider() {
        // A new handler is built on every call, so a failure lands on plugTypeMaster rather than
        // crashing the scope.
        val errorConHandle =
            object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    plugTypeMaster.value = ProviderUi.onError(exception)
                }
            }
        viewModelScope.launch(errorConHandle) {
            plugTypeMaster.value =ProviderUi.onLoading
            val response = stationRept.providerMaster()
            plugTypeMaster.value =ProviderUi.onSyccess(response.data)
        }

    }

}
