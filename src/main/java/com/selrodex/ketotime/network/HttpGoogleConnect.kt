/*
 * Gson-backed Retrofit client that produces APIGoogleService.
 */
package com.selrodex.ketotime.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.raltedor.charge_loma.network.APIGoogleService

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HttpGoogleConnect {

    /**
     * The chargeloma.google system property can override this; Retrofit throws if the URL's path
     * doesn't end in a slash.
     */
    private val BASE_URL = System.getProperty("chargeloma.google", "https://maps.googleapis.com/maps/api/")
    private var gson: Gson? = null

    init {

        gson = GsonBuilder()
            .create()

    }

    /**
     * By declaration order this is initialised after the init block, so gson is already set.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    fun getApiService() : APIGoogleService {
        return retrofit.create(APIGoogleService::class.java)
    }

}
