/*
 * Implements StationRept by forwarding each call to one of two network services and returning
 * their response wrappers unchanged. Lookups of a station, its reviews, plug types, plug mappings
 * and providers go through service. Adding a station and the three favourite operations go through
 * serviceTK. Only getStation adds data of its own: a language value read from
 * SharedPreferenceUtil.
 */
package com.raltedor.charge_loma.repostory

import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.CallbackResponeObject
import com.raltedor.charge_loma.data.FavoritItem
import com.raltedor.charge_loma.data.IsFav
import com.raltedor.charge_loma.data.PlugMapping
import com.raltedor.charge_loma.data.PlugTypeMaster
import com.raltedor.charge_loma.data.Provider
import com.raltedor.charge_loma.data.ReviewStation
import com.raltedor.charge_loma.data.Station
import com.raltedor.charge_loma.data.StationID
import com.raltedor.charge_loma.data.StationPost
import com.raltedor.charge_loma.helper.AccountManagement
import com.raltedor.charge_loma.network.APIService
import com.raltedor.charge_loma.network.APITKService
import com.raltedor.charge_loma.util.SharedPreferenceUtil

class StationImp(val service: APIService, val serviceTK: APITKService): StationRept{
    override suspend fun getStation(st_id: String): CallbackResponeObject<Station>{
        // AccountManagement.context must be set and a language must be stored, because a null in
        // either throws NullPointerException before any request is sent.
        return service.station(st_id, SharedPreferenceUtil.getLANG(AccountManagement.context!!)!!)
    }

    /**
     * page and limit are passed through as given, with no default or range applied here.
     */
    override suspend fun getReview(st_id: String,  page: Int,  limit: Int): CallbackRespone<ReviewStation>{
        return service.review(st_id, page, limit)
    }

    override suspend fun addStation(data: StationPost): CallbackResponeObject<Station>{
        return serviceTK.station(data)
    }


    override suspend fun plugType(): CallbackRespone<PlugTypeMaster>{
        return service.plugTypeMaster()
    }

    override suspend fun plugStation(st_id: String): CallbackResponeObject<List<PlugMapping>>{
        return service.plugStationeMaster(st_id)
    }

    override suspend fun providerMaster(): CallbackResponeObject<ArrayList<Provider>>{
        return service.provider()
    }

    override suspend fun favorit(data: StationID): CallbackResponeObject<FavoritItem>{
        return serviceTK.favorite(data)
    }

    /**
     * Passes the favourite id as a String to serviceTK.favorite, the same name favorit calls with
     * a StationID, so the argument type picks the overload.
     */
    override suspend fun unfavorit(favID: String): CallbackResponeObject<FavoritItem>{
        return serviceTK.favorite(favID)
    }

    override suspend fun checkFav(st_id: String): CallbackResponeObject<IsFav>{
        return serviceTK.checkFav(st_id)
    }

}
