/*
 * Declares Retrofit endpoints for station lookup, station images, reviews, plug and provider
 * master data, favorites, station filtering and news. Retrofit builds the implementation at
 * runtime. Each method is a suspend function, so a call suspends the calling coroutine until the
 * HTTP response is parsed into a CallbackRespone or CallbackResponeObject wrapper. The interface
 * declares no headers of its own, so any authorization comes from the HTTP client that the
 * Retrofit instance is built on. MainImp and ReviewImp hold an instance and forward calls to it.
 */
package com.raltedor.charge_loma.network

import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.CallbackResponeObject
import com.raltedor.charge_loma.data.Filter
import com.raltedor.charge_loma.data.ImageStation
import com.raltedor.charge_loma.data.News
import com.raltedor.charge_loma.data.PlugMapping
import com.raltedor.charge_loma.data.PlugTypeMaster
import com.raltedor.charge_loma.data.Provider
import com.raltedor.charge_loma.data.ReviewStation
import com.raltedor.charge_loma.data.Station
import com.raltedor.charge_loma.data.StationItem
import com.raltedor.charge_loma.data.TopReview
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface APIService {

    /**
     * Sends four latitude/longitude pairs as eight separate query parameters, each named after its
     * argument. lang and queryStamp are passed through unchanged. APITKService declares the same
     * endpoint.
     */
    @GET("station/stationfromLocation")
    suspend fun getStationPolygon(
        @Query("lat00") lat00: Double,
        @Query("lng00") lng00: Double,
        @Query("lat01") lat01: Double,
        @Query("lng01") lng01: Double,
        @Query("lat10") lat10: Double,
        @Query("lng10") lng10: Double,
        @Query("lat11") lat11: Double,
        @Query("lng11") lng11: Double,
        @Query("lang") lang: String,
        @Query("queryStamp") queryStamp: String
    ): CallbackResponeObject<ArrayList<StationItem>>

    /**
     * Retrofit substitutes st_id into the path segment and URL-encodes it, while lang goes in the
     * query string.
     */
    @GET("station/{st_id}")
    suspend fun station(
        @Path("st_id") st_id: String,
        @Query("lang") lang: String
    ): CallbackResponeObject<Station>

    @GET("station/imageStation")
    suspend fun imageStation(
        @Query("st_id") st_id: String,
        @Query("page") page: Int
    ): CallbackRespone<ImageStation>

    @GET("review")
    suspend fun review(
        @Query("st_id") st_id: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): CallbackRespone<ReviewStation>

    @GET("review/recentlyReview")
    suspend fun recentlyReview(
        @Query("page") page: Int,
        @Query("lang") lang: String
    ): CallbackRespone<ReviewStation>

    @GET("plugStation")
    suspend fun plugStationeMaster(
        @Query("st_id") st_id: String
    ): CallbackResponeObject<List<PlugMapping>>

    @GET("plug-type-master")
    suspend fun plugTypeMaster(): CallbackRespone<PlugTypeMaster>

    @GET("provider-master")
    suspend fun provider(): CallbackResponeObject<ArrayList<Provider>>


    @GET("review/reviewByUser")
    suspend fun reviewUser(
        @Query("uid") uid: String,
        @Query("page") page: Int,
        @Query("lang") lang: String
    ): CallbackRespone<ReviewStation>

    @GET("review/top-reviewer")
    suspend fun reviewTop(): CallbackResponeObject<ArrayList<TopReview>>


    /**
     * Takes no paging or language arguments, unlike the getStationFavorite in APITKService that
     * uses the same path.
     */
    @GET("favorite/stationFavorite")
    suspend fun getStationFavorite(): CallbackRespone<StationItem>

    /**
     * This is the only POST in this interface; the Retrofit converter serializes the Filter object
     * as the request body.
     */
    @POST("station/stationFilter")
    suspend fun filter(
        @Body data: Filter
    ): CallbackResponeObject<ArrayList<StationItem>>

    @GET("information")
    suspend fun news(
        @Query("page") page: Int
    ): CallbackRespone<News>

}
