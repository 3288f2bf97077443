/*
 * Builds one Retrofit instance on the configured base URL with a Gson converter for offset
 * timestamps, and hands out APIService implementations from it.
 */
package com.selrodex.ketotime.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.raltedor.charge_loma.network.APIService
import com.selrodex.ketotime.util.Constant

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HttpConnect {

    private val BASE_URL = Constant.BASE_URL
    private var gson: Gson? = null

    init {

        // The Z pattern expects a numeric offset such as +0700 after the seconds.
        gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .create()

    }

    /**
     * Initialisers run in declaration order, so gson from the init block already exists when the
     * converter is created here.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    /**
     * Each call creates a new proxy backed by the same Retrofit instance.
     */
    fun getApiService() : APIService {
        return retrofit.create(APIService::class.java)
    }

}
