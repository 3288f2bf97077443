/*
 * Retrofit suspend calls for place autocomplete, place details and directions, each sending the
 * API key as a query parameter; HttpGoogleConnect supplies the base URL and Gson parsing.
 */
package com.raltedor.charge_loma.network

import com.lantenex.tmsuser.model.maps.Directions
import com.raltedor.charge_loma.data.PlaceData
import com.raltedor.charge_loma.data.PlaceModel
import retrofit2.http.GET
import retrofit2.http.Query

interface APIGoogleService {

    /**
     * The path has no leading slash, so it is appended to the base URL's own path rather than to
     * its host root.
     */
    @GET("place/autocomplete/json")
    suspend fun findPlace(
        @Query("input") input: String,
        @Query("language") language: String,
        @Query("key") key: String
    ): PlaceModel

    @GET("place/details/json")
    suspend fun findPlacebyID(
        @Query("placeid") placeid: String,
        @Query("language") language: String,
        @Query("key") key: String
    ): PlaceData

    @GET("directions/json")
    suspend fun getDirections(
        @Query("origin") origin: String,
        @Query("destination") destination: String,
        @Query("key") key: String
    ): Directions

}
