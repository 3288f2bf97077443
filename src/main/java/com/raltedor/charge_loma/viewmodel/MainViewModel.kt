/*
 * Connects screens to MainRept: each fetch method launches a coroutine in viewModelScope with its
 * own exception handler, awaits one repository call, then writes the payload into a LiveData and,
 * in most methods, a ResponseData status into a SingleLiveEvent. The payload is always set before
 * the status, so an observer reacting to the status can read fresh data. Several methods share one
 * status event or one payload holder, so observers cannot tell the source call from that event
 * alone. The language sent with requests is read from SharedPreferenceUtil through
 * AccountManagement.context, which must be non-null by the time a coroutine runs. getImageStation
 * relies on stationId having been set first by setStationID or getStation(st_id).
 */
package com.raltedor.charge_loma.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.lantenex.tmsadmin.model.ResponseData
import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.FavoritItem
import com.raltedor.charge_loma.data.Filter
import com.raltedor.charge_loma.data.ImageStation
import com.raltedor.charge_loma.data.IsFav
import com.raltedor.charge_loma.data.News
import com.raltedor.charge_loma.data.ReviewStation
import com.raltedor.charge_loma.data.Station
import com.raltedor.charge_loma.data.StationID
import com.raltedor.charge_loma.data.StationItem
import com.raltedor.charge_loma.data.TopReview
import com.raltedor.charge_loma.data.User
import com.raltedor.charge_loma.helper.AccountManagement
import com.raltedor.charge_loma.helper.DateConvertor
import com.raltedor.charge_loma.helper.SingleLiveEvent
import com.raltedor.charge_loma.repostory.MainRept
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.util.SharedPreferenceUtil
import com.raltedor.charge_loma.view.activity.ProviderSelectClass

import java.util.ArrayList

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Takes its repository through the constructor. Most fields come in pairs: a MutableLiveData
 * holding the payload and a SingleLiveEvent carrying a ResponseData status for the same request.
 */
class MainViewModel(val mainRept: MainRept) : ViewModel() {
    /**
     * Written only by filter(). The bounding-box getStation writes station instead, yet both
     * report through station_state.
     */
    val filterStation = MutableLiveData<ArrayList<StationItem>>()
    /**
     * Written synchronously by setStationID and by getStation(st_id); read by getImageStation with
     * !!, so a null here throws inside that coroutine and reaches its exception handler.
     */
    val stationId = MutableLiveData<String>()
    val station = MutableLiveData<ArrayList<StationItem>>()
    /**
     * Shared by the bounding-box getStation, which always posts true, and filter, which posts the
     * repository's success flag.
     */
    val station_state = SingleLiveEvent<ResponseData>()
    val locationPermission = SingleLiveEvent<Boolean>()
    val stationFav = MutableLiveData<CallbackRespone<FavoritItem>>()
    val stationFav_state = SingleLiveEvent<ResponseData>()

    val stationData = SingleLiveEvent<Station>()
    val stationData_state = SingleLiveEvent<ResponseData>()
    val reviewData = MutableLiveData<CallbackRespone<ReviewStation>>()
    val newsData = MutableLiveData<CallbackRespone<News>>()

    val reviewData_state = SingleLiveEvent<ResponseData>()
    /**
     * Filled by both getReviewRecently and getReviewUser, so whichever call finishes last decides
     * what observers see.
     */
    val reviewRecentlyData = MutableLiveData<CallbackRespone<ReviewStation>>()
    val topReview = MutableLiveData<ArrayList<TopReview>>()
    val imageStation = SingleLiveEvent<CallbackRespone<ImageStation>>()

    /**
     * Status for getReviewRecently, getProfile_2, getReviewUser, topReview, getImageStation and
     * getNews alike.
     */
    val responeStatus = SingleLiveEvent<ResponseData>()
    val scrollState = SingleLiveEvent<Boolean>()
    val userSelectReview = SingleLiveEvent<User>()
    val profile = MutableLiveData<User>()
    /**
     * Set only by checkFavorit, which has no separate status event; the value itself is the
     * result.
     */
    val ckFav_state = SingleLiveEvent<IsFav>()
    /**
     * Shared by favorit and un_favorit; it carries the repository's success flag rather than a
     * fixed true.
     */
    val fav_state = SingleLiveEvent<ResponseData>()

    /**
     * Passes the four corner coordinate pairs to the repository unchanged and in this order,
     * followed by the saved language and the current time as an ISO string.
     */
    fun getStation(
        lat00: Double,
        lng00: Double,
        lat01: Double,
        lng01: Double,
        lat10: Double,
        lng10: Double,
        lat11: Double,
        lng11: Double
    ) {
        // The handler is given this view model, so failures are routed through it instead of
        // escaping the scope.
        viewModelScope.launch(
            MainViewModelGetStationExceptionHandler(
                CoroutineExceptionHandler.Key,
                this@MainViewModel
            )
        ) {
            // AccountManagement.context!! throws if the context is null, in which case no request
            // is sent and the handler receives the exception.
            val mResult = mainRept.getStation(
                lat00,
                lng00,
                lat01,
                lng01,
                lat10,
                lng10,
                lat11,
                lng11,
                SharedPreferenceUtil.getLANG(AccountManagement.context!!).toString(),
                DateConvertor.getDateTimeISO().toString()
            )
            // Payload first, then status, so a status observer already sees the new station list.
            station.value = mResult.data
            LogUtil.showLogError("ss", mResult.data.size.toString())
            station_state.value = ResponseData(true, "")
        }

    }

    fun setlocationPermisstion(state: Boolean) {
        locationPermission.value = state
    }


    /**
     * Fetches one page of favourites in the saved language; the whole response, not just its data,
     * is stored in stationFav.
     */
    fun getFav(page: Int) {

        viewModelScope.launch(
            MainViewModelGetFavExceptionHandler(
                CoroutineExceptionHandler.Key,
                this@MainViewModel
            )
        ) {
            val mResult = mainRept.getFavorit(
                page,
                SharedPreferenceUtil.getLANG(AccountManagement.context!!).toString()
            )
            LogUtil.showLogError("dlw", "wl")
            stationFav.value = mResult
            stationFav_state.value = ResponseData(true, "")
        }
    }

    /**
     * Overload keyed by station id. stationId is updated before the coroutine starts, so a later
     * getImageStation uses this id even if this fetch fails.
     */
    fun getStation(st_id: String) {
        stationId.value = st_id
        viewModelScope.launch(
            MainViewModelGetStationDataExceptionHandler(
                CoroutineExceptionHandler.Key,
                this@MainViewModel
            )
        ) {
            val mResult =
                mainRept.getStation(st_id)
            LogUtil.showLogError("dlw", "wl1")

            stationData.value = mResult.data

            stationData_state.value = ResponseData(true, "")

        }
    }

    /**
     * Always passes 5 as the third argument next to the page, and unlike most fetches here it
     * sends no language.
     */
    fun getReview(st_id: String, page: Int) {


        viewModelScope.launch(
            MainViewModelGetReviewExceptionHandler(
                CoroutineExceptionHandler.Key,
                this@MainViewModel
            )
        ) {
            val mResult =
                mainRept.getReview(st_id, page, 5)
            reviewData.value = mResult
            reviewData_state.value = ResponseData(true, "")

        }
    }


    /**
     * Recent reviews across stations, in the saved language; the result shares reviewRecentlyData
     * with getReviewUser.
     */
    fun getReviewRecently(page: Int) {
        LogUtil.showLogError("dd", page.toString())
        viewModelScope.launch(
            MainViewModelGetReviewRecentlyExceptionHandler(
                CoroutineExceptionHandler.Key,
                this@MainViewModel
            )
        ) {
            val mResult =
                mainRept.getReviewRecently(
                    page,
                    SharedPreferenceUtil.getLANG(AccountManagement.context!!).toString()
                )
            reviewRecentlyData.value = mResult
            LogUtil.showLogError("dd", "sssss")
            responeStatus.value = ResponseData(true, "")

        }
    }


    /**
     * Stores only the user data of the response and then posts a fixed true status on
     * responeStatus.
     */
    fun getProfile_2() {


        viewModelScope.launch(
            MainViewModelGetProfileExceptionHandler(
                CoroutineExceptionHandler.Key,
                this@MainViewModel
            )
        ) {
            val mResult = mainRept.getProfile()
            profile.value = mResult.data
            responeStatus.value = ResponseData(true, "")

        }
    }

    /**
     * Reviews written by one user, paged and in the saved language; see reviewRecentlyData for the
     * shared holder.
     */
    fun getReviewUser(uid: String, page: Int) {


        viewModelScope.launch(
            MainViewModelGetReviewUserExceptionHandler(
                CoroutineExceptionHandler.Key,
                this@MainViewModel
            )
        ) {
            val mResult = mainRept.getReviewUser(
                uid,
                page,
                SharedPreferenceUtil.getLANG(AccountManagement.context!!).toString()
            )
            reviewRecentlyData.value = mResult
            responeStatus.value = ResponseData(true, "")

        }
    }


    /**
     * Unlike the other launches, this handler is built without the view model.
     */
    fun checkFavorit(st_id: String) {

        viewModelScope.launch(
            MainViewModelCheckFavoritExceptionHandler(
                CoroutineExceptionHandler.Key
            )
        ) {
            val mResult = mainRept.checkFav(st_id)

            ckFav_state.value = mResult.data
        }
    }


    /**
     * Wraps the id in StationID before calling the repository, whereas un_favorit passes the raw
     * string.
     */
    fun favorit(st_id: String) {
        viewModelScope.launch(
            MainViewModelFavoritExceptionHandler(
                CoroutineExceptionHandler.Key,
                this@MainViewModel
            )
        ) {
            val mResult = mainRept.favorit(StationID(st_id))
            fav_state.value = ResponseData(mResult.success, "")
        }
    }

    fun un_favorit(station_id: String) {
        viewModelScope.launch(
            MainViewModelUnFavoritExceptionHandler(
                CoroutineExceptionHandler.Key, this@MainViewModel
            )
        ) {
            val mResult = mainRept.unfavorit(station_id)
            fav_state.value = ResponseData(mResult.success, "")
        }

    }

    /**
     * The status uses mResult.success, so a response that completes but reports failure posts
     * false.
     */
    fun topReview() {

        viewModelScope.launch(
            MainViewModelTopReviewExceptionHandler(
                CoroutineExceptionHandler.Key, this@MainViewModel
            )
        ) {
            val mResult = mainRept.getReviewTop()
            topReview.value = mResult.data
            responeStatus.value = ResponseData(mResult.success, "")

        }
    }

    fun setStationID(st_id: String) {
        stationId.value = st_id
    }

    /**
     * The id is read inside the coroutine, so it reflects stationId when the coroutine runs, not
     * when this method was called.
     */
    fun getImageStation(page: Int) {
        viewModelScope.launch(
            MainViewModelGetImageStationExceptionHandler(
                CoroutineExceptionHandler.Key, this@MainViewModel
            )
        ) {
            val id = stationId.value!!
            LogUtil.showLogError("img11", "ss " + id)
            val mResult =
                mainRept.getImageStation(id, page)

            imageStation.value = mResult
            LogUtil.showLogError("img", "ss")
            responeStatus.value = ResponseData(mResult.success, "")
        }
    }

    /**
     * No language is sent; the whole response goes to newsData and its success flag to
     * responeStatus.
     */
    fun getNews(page: Int) {

        viewModelScope.launch(
            MainViewModelGetNewsExceptionHandler(
                CoroutineExceptionHandler.Key, this@MainViewModel
            )
        ) {
            val mResult = mainRept.getNews(page)

            newsData.value = mResult

            responeStatus.value = ResponseData(mResult.success, "")
        }



    }

    /**
     * Rebuilds the query from the saved Filter flags on every call; each enabled flag appends a
     * fixed integer code to its list.
     */
    fun filter() {

        viewModelScope.launch(
            MainViewModelFilterExceptionHandler(
                CoroutineExceptionHandler.Key, this@MainViewModel
            )
        ) {
            val f = SharedPreferenceUtil.getFilter(AccountManagement.context!!)
            var type = ArrayList<Int>()
            var pricing = ArrayList<Int>()
            var socket_type = ArrayList<Int>()
            // type always starts with 1, then close, comming and pv add 3, 2 and 4 in that order;
            // with close and pv set the list is [1, 3, 4].
            type.add(1)
            if (f.close) {
                type.add(3)
            }
            if (f.comming) {
                type.add(2)
            }
            if (f.pv) {
                type.add(4)
            }

            if (f.p_mg) {
                pricing.add(4)
            }
            if (f.p_cn) {
                pricing.add(10)
            }
            if (f.p_ea) {
                pricing.add(2)
            }
            if (f.p_green) {
                pricing.add(6)
            }
            if (f.p_mea) {
                pricing.add(5)
            }
            if (f.p_evolt) {
                pricing.add(7)
            }
            if (f.p_ptt) {
                pricing.add(9)
            }
            if (f.p_elex) {
                pricing.add(8)
            }
            if (f.p_pea) {
                pricing.add(3)
            }
            if (f.stationOther) {
                pricing.add(1)
            }

            // Socket flags append in declaration order; with f_ccs2 and f_cha set the list is [1,
            // 8].
            if (f.f_ccs2) {
                socket_type.add(1)
            }
            if (f.f_type1) {
                socket_type.add(2)
            }
            if (f.f_type2) {
                socket_type.add(3)
            }
            if (f.f_gt) {
                socket_type.add(4)
            }
            if (f.f_other) {
                socket_type.add(5)
            }
            if (f.f_cha) {
                socket_type.add(8)
            }
            LogUtil.showLogError("chch", f.f_cha.toString())

            // providers sent to the server come from the saved provider selection
            val provider =
                Gson().fromJson(
                    SharedPreferenceUtil.getProviderSelect(AccountManagement.context!!),
                    ProviderSelectClass::class.java
                ).data
            // The constructor gets language, socket codes, the saved providers and the type codes,
            // in that order; the language !! throws if the preference returns null.
            val d = Filter(
                SharedPreferenceUtil.getLANG(AccountManagement.context!!)!!,
                socket_type,
                provider,
                type
            )
            LogUtil.showLogError("filter", Gson().toJson(d).toString())
            val mResult = mainRept.getFilterStation(d)
            filterStation.value = mResult.data

            // Filter results report on station_state, the same event the bounding-box getStation
            // uses.
            station_state.value = ResponseData(mResult.success, "")
        }
    }

    /**
     * Relays a scroll flag as a one-shot event for observers.
     */
    fun setScroll(scroll: Boolean) {
        scrollState.value = scroll
    }

    fun setUserReview(user: User) {
        userSelectReview.value = user
    }

    /**
     * postValue queues the null for the main thread rather than setting it immediately.
     */
    override fun onCleared() {
        super.onCleared()

        locationPermission.postValue(null)
    }

}
