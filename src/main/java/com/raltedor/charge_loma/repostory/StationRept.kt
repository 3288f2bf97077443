/*
 * Declares the suspending station operations that StationImp fulfils. They cover reading a
 * station, its paged reviews, plug types, plug mappings and providers, adding a station, and
 * marking, unmarking or checking a favourite.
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

interface StationRept {
    suspend fun getStation(st_id: String): CallbackResponeObject<Station>
    /**
     * StationImp forwards page and limit unchanged, so any range rules come from the service.
     */
    suspend fun getReview(st_id: String, page: Int,  limit: Int): CallbackRespone<ReviewStation>
    suspend fun addStation(data: StationPost): CallbackResponeObject<Station>
    suspend fun plugType(): CallbackRespone<PlugTypeMaster>
    suspend fun plugStation(st_id: String): CallbackResponeObject<List<PlugMapping>>
    suspend fun providerMaster(): CallbackResponeObject<ArrayList<Provider>>
    suspend fun favorit(data: StationID): CallbackResponeObject<FavoritItem>
    /**
     * Takes the favourite's id rather than a StationID, unlike favorit.
     */
    suspend fun unfavorit(favID: String): CallbackResponeObject<FavoritItem>
    suspend fun checkFav(st_id: String): CallbackResponeObject<IsFav>
}
