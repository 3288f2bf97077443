/*
 * Declares the Retrofit endpoints for user-specific operations: favorites, posting reviews,
 * creating stations, reading and updating the profile, and registration. It also repeats the
 * station polygon and plug type lookups found in APIService. Two names are overloaded by HTTP
 * method: favorite either posts a StationID or deletes by id, and profile either reads with no
 * argument or writes a User. Kotlin picks the overload from the argument types. MainImp,
 * ProfileImp, ReviewImp and AutheImp forward calls to it.
 */
package com.raltedor.charge_loma.network

import com.raltedor.charge_loma.data.AddReview
import com.raltedor.charge_loma.data.CallbackRespone
import com.raltedor.charge_loma.data.CallbackResponeObject
import com.raltedor.charge_loma.data.FavoritItem
import com.raltedor.charge_loma.data.IsFav
import com.raltedor.charge_loma.data.PlugTypeMaster
import com.raltedor.charge_loma.data.RegisterRespone
import com.raltedor.charge_loma.data.ReviewStation
import com.raltedor.charge_loma.data.Station
import com.raltedor.charge_loma.data.StationID
import com.raltedor.charge_loma.data.StationItem
import com.raltedor.charge_loma.data.StationPost
import com.raltedor.charge_loma.data.User
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface APITKService {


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
     * Unlike the APIService variant on the same path, this one sends page and lang.
     */
    @GET("favorite/stationFavorite")
    suspend fun getStationFavorite(
        @Query("page") page: Int,
        @Query("lang") lang: String,
    ): CallbackRespone<FavoritItem>

    @GET("favorite/favStation")
    suspend fun checkFav(@Query("st_id") st_id: String): CallbackResponeObject<IsFav>


    @POST("review")
    suspend fun addReview(
        @Body data: AddReview
    ): CallbackResponeObject<ReviewStation>

    /**
     * Uses the same path as APIService.plugTypeMaster, but the wrapper's type argument is an
     * ArrayList of PlugTypeMaster rather than a single PlugTypeMaster.
     */
    @GET("plug-type-master")
    suspend fun plug_type(): CallbackRespone<ArrayList<PlugTypeMaster>>

    @POST("station")
    suspend fun station(
        @Body data: StationPost
    ): CallbackResponeObject<Station>

    @POST("favorite")
    suspend fun favorite(
        @Body data: StationID
    ): CallbackResponeObject<FavoritItem>


    /**
     * fav_id is inserted into the path; Kotlin chooses this overload when favorite is called with
     * a String.
     */
    @DELETE("favorite/{fav_id}")
    suspend fun favorite(
        @Path("fav_id") fav_id: String,
    ): CallbackResponeObject<FavoritItem>


    @GET("user/profile")
    suspend fun profile(): CallbackResponeObject<User>

    @PUT("user/profile")
    suspend fun profile(
        @Body data: User
    ): CallbackResponeObject<User>

    @POST("user/register")
    suspend fun register(
        @Body data :User
    ): CallbackResponeObject<RegisterRespone>

}
