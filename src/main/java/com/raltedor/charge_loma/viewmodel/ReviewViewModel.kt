/*
 * Holds review-screen state for one station: the station ID, its plug list, a selected plug and
 * the review response. Setting the ID through setStationID(String) also starts getPlugStation. The
 * ID must be set before the review-adding overload, getReview or getPlugStation runs, since each
 * of them reads stationID.value with !!. Each network call launches in viewModelScope with its own
 * exception handler. It reports its outcome once, through a SingleLiveEvent, as a ResponseData
 * success flag and message.
 */
package com.raltedor.charge_loma.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lantenex.tmsadmin.model.ResponseData
import com.raltedor.charge_loma.data.AddReview
import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.ImageAdd
import com.raltedor.charge_loma.data.PlugMapping
import com.raltedor.charge_loma.data.ReviewStation
import com.raltedor.charge_loma.helper.SingleLiveEvent
import com.raltedor.charge_loma.repostory.ReviewRept
import com.raltedor.charge_loma.util.LogUtil
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class ReviewViewModel(val reviewRept: ReviewRept) : ViewModel() {
    /**
     * Stays null until setStationID(String) runs, and every request below dereferences it with !!.
     */
    val stationID = MutableLiveData<String>()
    val stationPlug = MutableLiveData<List<PlugMapping>>()
    val stationPlugReview = MutableLiveData<PlugMapping>()
    val reviewData = MutableLiveData<CallbackRespone<ReviewStation>>()

    /**
     * These are one-shot results: reviewData_state for getReview, respone_state for getPlugStation
     * and addreview_state for the review-adding call. Each gets true with an empty message on
     * success, or false with the exception's localized message on failure.
     */
    val reviewData_state = SingleLiveEvent<ResponseData>()
    val respone_state = SingleLiveEvent<ResponseData>()
    val addreview_state = SingleLiveEvent<ResponseData>()

    fun setStationID(station_id: String) {
        LogUtil.showLogError("dlwss11","wl ${station_id}")
        this.stationID.value = station_id
        // The plug list for the new ID is fetched at once, and its result arrives later on
        // stationPlug and respone_state.
        this.getPlugStation()


    }

    /**
     * This overload shares the name but builds and submits a review for the current station
     * instead of setting the ID.
     */
    fun setStationID(
        isCharge: Boolean?,
        comment: String,
        carserv: String,
        power : Double,
        img: ArrayList<ImageAdd>,
        type_id: Int
    ) {
        // The ID is read here, before launch, so a null ID throws to the caller and never reaches
        // errorConHandle.
        val review = AddReview(carserv,comment, isCharge,power, img, this.stationID.value!!, type_id)
        val errorConHandle =
            object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    LogUtil.showLogError("dlw11ser", "${exception.message}")
                    addreview_state.value = ResponseData(false, "${exception.localizedMessage}")
                }
            }
        viewModelScope.launch(errorConHandle) {
            val response = reviewRept.addReview(review)
            // Only the server's success flag is passed on, and the message stays empty even when
            // the flag is false.
            addreview_state.value = ResponseData(response.success, "")

        }
    }

    fun getReview(page: Int) {
        // This read also happens outside the coroutine, so a null ID throws here and not inside
        // the handler.
        LogUtil.showLogError("dlwss11","wl ${this.stationID.value!!}")
        val errorConHandle =
            object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    LogUtil.showLogError("dlw11ser", "${exception.message}")
                    reviewData_state.value = ResponseData(false, "${exception.localizedMessage}")
                }
            }
        viewModelScope.launch(errorConHandle) {
            // page is passed through unchanged, with a fixed 100 as the third argument.
            val respone = reviewRept.getReview(this@ReviewViewModel.stationID.value!!, page, 100)
            LogUtil.showLogError("dlwss11","wl ${respone.data.size}")
            // reviewData is set before the success event, so an observer reacting to
            // reviewData_state can already read the new response.
            reviewData.value = respone
            reviewData_state.value = ResponseData(true, "")

        }
    }

    fun getPlugStation() {
        val errorConHandle =
            object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    LogUtil.showLogError("dlw11ser", "${exception.message}")
                    respone_state.value = ResponseData(false, "${exception.localizedMessage}")
                }
            }
        viewModelScope.launch(errorConHandle) {
            val response = reviewRept.plugStation(this@ReviewViewModel.stationID.value!!)
            LogUtil.showLogError("dlwss11","wl ${response.data.size}")
            stationPlug.value = response.data
            respone_state.value = ResponseData(true, "")
        }


    }

    /**
     * This only records the chosen plug; no request is made.
     */
    fun setPlugSelected(plugMap: PlugMapping) {
        this.stationPlugReview.value = plugMap
    }

}
