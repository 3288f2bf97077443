/*
 * Holds the screen state for entering a station: a station loaded by id, the picked location and
 * address, the picked provider, the plugs attached so far, and the plug-type and provider lists.
 * Each loading method launches a coroutine in viewModelScope, calls StationRept, writes the
 * returned data into LiveData and reports success or failure through a separate ResponseData
 * holder. Plug edits change the list held in plugList and then reassign it so observers see the
 * change. These add and remove steps depend on plugList being set to an empty list at
 * construction.
 */
package com.raltedor.charge_loma.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.android.gms.maps.model.LatLng
import com.lantenex.tmsadmin.model.ResponseData
import com.raltedor.charge_loma.data.PlugMapping
import com.raltedor.charge_loma.data.PlugTypeMaster
import com.raltedor.charge_loma.data.Provider
import com.raltedor.charge_loma.data.Station
import com.raltedor.charge_loma.data.StationPost
import com.raltedor.charge_loma.helper.SingleLiveEvent
import com.raltedor.charge_loma.repostory.StationRept
import com.raltedor.charge_loma.util.LogUtil

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class StationViewModel(val stationRept: StationRept) : ViewModel() {
    val station = MutableLiveData<StationPost>()
    val station_state = SingleLiveEvent<ResponseData>()
    val stationlocationSelect = MutableLiveData<LatLng>()
    val stationAddr = MutableLiveData<String>()
    val plugList = MutableLiveData<ArrayList<PlugMapping>>()
    val providerSelection = MutableLiveData<Provider>()
    val plugTypeMaster = MutableLiveData<ArrayList<PlugTypeMaster>>()
    val providerMaster = MutableLiveData<ArrayList<Provider>>()
    val respone = SingleLiveEvent<ResponseData>()
    val stationData = SingleLiveEvent<Station?>()
    val stationData_state = SingleLiveEvent<ResponseData?>()
    val stationId = MutableLiveData<String>()


    /**
     * stationId is set at once, before the request runs. On an exception, stationData keeps its
     * old value and only stationData_state reports failure with the error text.
     */
    fun getStation(st_id:String){
        stationId.value = st_id
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
            LogUtil.showLogError("dlw","aa ${throwable.message}")
            stationData_state.value = ResponseData(isSuccess = false, msg = throwable.localizedMessage.toString())
        }
        viewModelScope.launch(coroutineExceptionHandler) {
            val responeData =  stationRept.getStation(st_id)
            // The station is stored before the success flag, so an observer reacting to the flag
            // can already read the new station.
            stationData.value = responeData.data
            stationData_state.value = ResponseData(isSuccess = true, msg = "")
        }
    }

    fun getPlugType(){
        // The handler is empty, so a failed request leaves plugTypeMaster unchanged and reports
        // nothing.
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->

        }
        viewModelScope.launch(coroutineExceptionHandler) {
            val responeData =  stationRept.plugType()
            plugTypeMaster.value = responeData.data
        }
    }

    /**
     * Without this starting list, the safe-call add and remove below would do nothing.
     */
    init {
        plugList.value = ArrayList()
    }
    fun addPlug(plug:PlugMapping){
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->

        }
        viewModelScope.launch(coroutineExceptionHandler) {
            plugList.value?.add(plug)
            LogUtil.showLogError("ss",plugList.value?.size.toString())
            // re-assign the same list so observers are notified
            plugList.value = plugList.value
        }
    }
    fun initPlug(plug:List<PlugMapping>){
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->

        }
        viewModelScope.launch(coroutineExceptionHandler) {
            LogUtil.showLogError("ss",plugList.value?.size.toString())
            // Copying into a new ArrayList means later add and remove calls change this copy, not
            // the caller's list.
            plugList.value = ArrayList(plug)
        }
    }
    fun removePlug(plug:PlugMapping){
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->

        }
        viewModelScope.launch(coroutineExceptionHandler) {
            // remove drops only the first element equal to plug. If there is no match, the list is
            // unchanged, but the next line still notifies observers.
            plugList.value?.remove(plug)
            plugList.value = plugList.value
        }
    }
    fun station( stationPost: StationPost){
        LogUtil.showLogError("url",stationPost.station_img.toString())
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
            station_state.value = ResponseData(false, throwable.message.toString())
        }
        viewModelScope.launch(coroutineExceptionHandler) {
            // The ResponseData flag comes from the server's success field, so the request can
            // complete and still report false.
            val responeData = stationRept.addStation(stationPost)
            station_state.value = ResponseData(responeData.success, "")
        }
    }
    fun selectProvider(provider: Provider){
        providerSelection.value = provider
    }
    fun tmpStationData(stationPost: StationPost){
        // postValue hands the value to the main thread, so observers see it later, not during this
        // call.
        station.postValue(stationPost)
    }
    fun setAddr(addr:String, latLng: LatLng){
        stationlocationSelect.value = latLng
        stationAddr.value = addr
    }

    fun getProvider() {
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
            respone.value = ResponseData(false, throwable.message.toString())
        }
        viewModelScope.launch(coroutineExceptionHandler) {

            val responeData = stationRept.providerMaster()
            providerMaster.value = responeData.data
            // providerMaster is set first, and then respone carries the server's success flag with
            // an empty message.
            respone.value = ResponseData(responeData.success,"")
        }
    }
}
