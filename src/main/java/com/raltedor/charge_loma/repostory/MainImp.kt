/*
 * Implements MainRept as a thin pass-through layer over the two Retrofit services. Station, image,
 * review, filter and news calls go to APIService, while favorites and profile calls go to
 * APITKService. No result is cached, transformed or caught, so every network or parsing failure
 * propagates to the caller. Only the single-station lookup reads shared state: it takes the saved
 * language from preferences instead of receiving it as an argument.
 */
package com.raltedor.charge_loma.repostory

import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.CallbackResponeObject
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
import com.raltedor.charge_loma.network.APIService
import com.raltedor.charge_loma.network.APITKService
import com.raltedor.charge_loma.util.SharedPreferenceUtil

class MainImp(val service: APIService, val serviceTK: APITKService) : MainRept {


    /**
     * Forwards the four corner coordinates to getStationPolygon in the same order; swapping any
     * pair changes the area that is queried.
     */
    override suspend fun getStation(
        lat00: Double,
        lng00: Double,
        lat01: Double,
        lng01: Double,
        lat10: Double,
        lng10: Double,
        lat11: Double,
        lng11: Double,
        lang: String,
        queryStamp: String
    ): CallbackResponeObject<ArrayList<StationItem>> =
        service.getStationPolygon(
            lat00, lng00, lat01, lng01, lat10, lng10, lat11, lng11, lang, queryStamp
        )

    /**
     * The language comes from preferences via AccountManagement.context. Either !! throws
     * NullPointerException when the context is unset or no language is stored.
     */
    override suspend fun getStation(st_id: String)
            : CallbackResponeObject<Station> =
        service.station(st_id, SharedPreferenceUtil.getLANG(AccountManagement.context!!)!!)

    override suspend fun getImageStation(
        st_id: String, page: Int,
    ): CallbackRespone<ImageStation> =
        service.imageStation(st_id, page)

    override suspend fun getReview(
        st_id: String,
        page: Int,
        limit: Int,
    )
            : CallbackRespone<ReviewStation> =
        service.review(st_id, page, limit)

    override suspend fun getReviewRecently(page: Int, lang: String): CallbackRespone<ReviewStation> =
        service.recentlyReview(page, lang)

    override suspend fun getReviewTop(): CallbackResponeObject<ArrayList<TopReview>> =
        service.reviewTop()

    override suspend fun getReviewUser(uid: String, page: Int, lang: String): CallbackRespone<ReviewStation> =
        service.reviewUser(uid, page, lang)

    /**
     * Favorites come from the paged APITKService variant, not the argument-less one in APIService.
     */
    override suspend fun getFavorit(page: Int, lang: String): CallbackRespone<FavoritItem> =
        serviceTK.getStationFavorite(page, lang)

    /**
     * favorit and unfavorit both call serviceTK.favorite: a StationID argument selects the POST
     * overload, and a String selects the DELETE one.
     */
    override suspend fun favorit(data: StationID): CallbackResponeObject<FavoritItem> =
        serviceTK.favorite(data)

    override suspend fun unfavorit(favID: String): CallbackResponeObject<FavoritItem> =
        serviceTK.favorite(favID)

    override suspend fun checkFav(st_id: String): CallbackResponeObject<IsFav> =
        serviceTK.checkFav(st_id)
    override suspend fun getFilterStation(filter: Filter): CallbackResponeObject<ArrayList<StationItem>> =
        service.filter(filter)

    override suspend fun getProfile(): CallbackResponeObject<User> =
        serviceTK.profile()


    override suspend fun getNews(page: Int): CallbackRespone<News> =
        service.news(page)
}
