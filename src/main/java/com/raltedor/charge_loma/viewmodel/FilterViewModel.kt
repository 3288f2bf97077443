/*
 * Builds a station search request from filter choices saved in shared preferences and fetches the
 * matching stations. filter() reads the saved flags and turns each set flag into a numeric code in
 * one of three lists. It adds the saved language and sends the resulting Filter to the repository
 * inside viewModelScope. The results go to the station LiveData, and then a one-shot status event
 * reports success. If an exception is thrown, a failed status with its message is posted instead.
 */
package com.raltedor.charge_loma.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.lantenex.tmsadmin.model.ResponseData
import com.raltedor.charge_loma.data.Filter
import com.raltedor.charge_loma.data.StationItem
import com.raltedor.charge_loma.helper.AccountManagement
import com.raltedor.charge_loma.helper.SingleLiveEvent
import com.raltedor.charge_loma.repostory.MainRept
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.util.SharedPreferenceUtil

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class FilterViewModel(application: Application,val mainRept: MainRept) : AndroidViewModel(application) {

    private val context : Context = getApplication<Application>().applicationContext
    /**
     * Holds the latest station list from the repository; it stays unchanged when the call throws.
     */
    val station = MutableLiveData<ArrayList<StationItem>>()
    val responeStatus = SingleLiveEvent<ResponseData>()


    fun filter() {

        val handler = CoroutineExceptionHandler { _, exception ->
            responeStatus.value =  ResponseData(false, "${exception.message}")

        }

        viewModelScope.launch(handler) {

            // The !! throws when AccountManagement has no context, and the handler then turns that
            // into a failed status.
            val filter_data = SharedPreferenceUtil.getFilter(AccountManagement.getContext()!!)
            val ar_status = arrayListOf<Int>()
            val ar_portType = arrayListOf<Int>()
            val ar_plugType = arrayListOf<Int>()



            // Status code 1 is always sent, and the other codes are added only for set flags. With
            // close and pv set, the list is [1, 3, 4].
            ar_status.add(1)
            if(filter_data.close) ar_status.add(3)
            if(filter_data.comming) ar_status.add(2)
            if(filter_data.pv) ar_status.add(4)
            LogUtil.showLogError("status size",ar_status.size.toString())

            // Port codes follow the order of these checks, not numeric order. With p_cn and p_pea
            // set, the list is [10, 3].
            if (filter_data.p_mg) {ar_portType.add(4)}
            if (filter_data.p_cn) {ar_portType.add(10)}
            if (filter_data.p_ea) {ar_portType.add(2)}

            if (filter_data.p_green) {ar_portType.add(6)}
            if (filter_data.p_mea) {ar_portType.add(5)}
            if (filter_data.p_evolt) {ar_portType.add(7)}
            if (filter_data.p_ptt) {ar_portType.add(9)}
            if (filter_data.p_elex) {ar_portType.add(8)}
            if (filter_data.p_pea) {ar_portType.add(3)}
            if (filter_data.stationOther) {ar_portType.add(1)}


            // Each set plug flag adds its code. With none set, the plug list is sent empty.
            if (filter_data.f_ccs2) {ar_plugType.add(1)}
            if (filter_data.f_type1) {ar_plugType.add(2)}
            if (filter_data.f_type2) {ar_plugType.add(3)}
            if (filter_data.f_gt) {ar_plugType.add(4)}
            if (filter_data.f_other) {ar_plugType.add(5)}
            if (filter_data.f_cha) {ar_plugType.add(6)}

            // The saved language must be non-null, otherwise the !! throws and the handler reports
            // a failure.
            val filter = Filter(SharedPreferenceUtil.getLANG(AccountManagement.getContext()!!)!!,
                ar_plugType,
                ar_portType,
                ar_status)

            val callback = mainRept.getFilterStation(filter)

           val success = callback.success
            // The list is posted before the status event, so an observer that reacts to the status
            // already finds the new list in station.
            station.value = callback.data

            responeStatus.value =  ResponseData(success,"")

        }
    }
}
