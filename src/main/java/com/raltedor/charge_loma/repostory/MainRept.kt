/*
 * Describes the main data operations: station lookup by polygon and by id, station images, reviews
 * by station, recent reviews, top reviewers and reviews by user, plus adding, removing and
 * checking favorites, filtering, the profile and news. Every method is a suspend function that
 * returns the server's response wrapper; MainImp implements it.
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

interface MainRept {


    /**
     * The tenth parameter is named lng here but lang in MainImp. Calls that use named arguments
     * through a MainRept reference must write lng.
     */
    suspend fun getStation(
        lat00: Double,
        lng00: Double,
        lat01: Double,
        lng01: Double,
        lat10: Double,
        lng10: Double,
        lat11: Double,
        lng11: Double,
        lng: String,
        queryStamp: String
    ): CallbackResponeObject<ArrayList<StationItem>>


    /**
     * Takes no language argument; the implementation decides which language to request.
     */
    suspend fun getStation(st_id: String)
            : CallbackResponeObject<Station>

    suspend fun getImageStation(st_id: String, page: Int): CallbackRespone<ImageStation>

    suspend fun getReview(st_id: String, page: Int, limit: Int): CallbackRespone<ReviewStation>

    suspend fun getReviewRecently(page: Int, lang: String): CallbackRespone<ReviewStation>
    suspend fun getReviewTop(): CallbackResponeObject<ArrayList<TopReview>>
    suspend fun getReviewUser(uid: String, page: Int, lang: String): CallbackRespone<ReviewStation>

    suspend fun getFavorit(page: Int, lang: String): CallbackRespone<FavoritItem>
    suspend fun favorit(data: StationID): CallbackResponeObject<FavoritItem>
    /**
     * favID becomes the path segment of the DELETE call, whereas favorit takes a StationID body.
     */
    suspend fun unfavorit(favID: String): CallbackResponeObject<FavoritItem>
    suspend fun checkFav(st_id: String): CallbackResponeObject<IsFav>

    suspend fun getFilterStation(filter: Filter): CallbackResponeObject<ArrayList<StationItem>>

    suspend fun getProfile(): CallbackResponeObject<User>

    suspend fun getNews(page: Int): CallbackRespone<News>
}
