/*
 * Drives place search, place-detail lookup and route directions for the UI, each as a coroutine on
 * one main-thread scope. Results land in LiveData fields, each paired with a state event that
 * carries a ResponseData success flag and message. Each call reports failure through its own
 * CoroutineExceptionHandler into the matching state event. On success, results are published on
 * the main thread, often through a separate block class. All calls share one SupervisorJob, and
 * onCleared cancels the whole scope.
 */
package com.raltedor.charge_loma.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lantenex.tmsadmin.model.ResponseData
import com.lantenex.tmsuser.model.maps.Directions
import com.raltedor.charge_loma.data.Location
import com.raltedor.charge_loma.data.PlaceResult
import com.raltedor.charge_loma.data.Prediction
import com.raltedor.charge_loma.helper.SingleLiveEvent
import com.raltedor.charge_loma.repostory.PlaceRept
import com.raltedor.charge_loma.util.LogUtil

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlaceViewmodel(val placeRept: PlaceRept) : ViewModel() {

    /**
     * Predictions from searchPlace; resetPlace clears it to null.
     */
    val place = MutableLiveData<List<Prediction>>()
    val place_state = SingleLiveEvent<ResponseData>()

    val placeResult = MutableLiveData<PlaceResult>()
    val placeResult_state = SingleLiveEvent<ResponseData>()

    val locationStart = MutableLiveData<PlaceResult>()
    val locationEnd = MutableLiveData<PlaceResult>()
    val placeID_state = SingleLiveEvent<ResponseData>()

    val direction_state = SingleLiveEvent<ResponseData>()
    val direction = MutableLiveData<Directions>()


    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later searches still run
     * after an error.
     */
    private val job = SupervisorJob()
    private val uiScope = CoroutineScope(Dispatchers.Main + job)

    fun searchPlace(wording: String) {
        Log.e("size", "search11")
        val handler = object : CoroutineExceptionHandler {
            override val key: CoroutineContext.Key<*>
                get() = CoroutineExceptionHandler.Key

            override fun handleException(context: CoroutineContext, exception: Throwable) {
                Log.e("key w size", exception.message.toString())
                place_state.value = ResponseData(false, exception.localizedMessage.toString())
            }
        }
        try {
            // The try/catch only sees errors thrown while launching; failures inside the coroutine
            // go to handler instead.
            uiScope.launch(handler) {
                Log.e("size", "search")
                // The lookup block runs on the IO dispatcher, off the main thread.
                withContext(Dispatchers.IO, PlaceViewmodelFindPlaceBlock(this@PlaceViewmodel, wording))

            }
        } catch (e: Exception) {
            Log.e("err", "search ${e.message}")
        }
    }

    fun searchPlaceID(state: Int, placeID: String) {
        val handler = PlaceViewmodelRoutePlaceIDExceptionHandler(CoroutineExceptionHandler.Key, this)

        // findPlaceID is called from the Main-dispatched scope; the state value is passed through
        // to the block unchanged.
        uiScope.launch(handler) {
            val data = placeRept.findPlaceID(placeID)
            withContext(Dispatchers.Main, PlaceViewmodelSetRoutePointBlock(state, this@PlaceViewmodel, data))
        }
    }

    fun resetPlace() {
        // postValue queues the update for the main thread, so this may be called from any thread.
        place?.postValue(null)
    }


    fun searchPlaceID(placeID: String) {
        val handler = PlaceViewmodelSearchPlaceIDExceptionHandler(CoroutineExceptionHandler.Key, this)

        uiScope.launch(handler) {
            val data = placeRept.findPlaceID(placeID)
            withContext(Dispatchers.Main, PlaceViewmodelShowPlaceResultBlock(this@PlaceViewmodel, data))
        }
    }

    fun getDirection(start: Location, end: Location) {

        val handler = object : CoroutineExceptionHandler {
            override val key: CoroutineContext.Key<*>
                get() = CoroutineExceptionHandler.Key

            override fun handleException(context: CoroutineContext, exception: Throwable) {
                direction_state.value =
                    ResponseData(false, exception.localizedMessage.toString())
            }
        }

        uiScope.launch(handler) {

            // Formats each point as "lat,lng", e.g. lat 13.75 and lng 100.5 give "13.75,100.5".
            val startStr = start.lat.toString() + "," + start.lng.toString()
            val endStr = end.lat.toString() + "," + end.lng.toString()

            val data = placeRept.getDirections(startStr, endStr)
            withContext(Dispatchers.Main) {
                // Data is set before the success event so an observer reacting to the event reads
                // the new route.
                direction.value = data
                direction_state.value = ResponseData(true, "")
            }
        }
    }

    override fun onCleared() {
        // Cancels every request still in flight so none writes to LiveData after the ViewModel is
        // gone.
        uiScope?.cancel()
        LogUtil.showLogError("clear", "uiScope")
        super.onCleared()
    }

}
