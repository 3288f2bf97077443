/*
 * Uses the same Gson and base URL setup as HttpConnect, but sends requests through an OkHttp
 * client that carries TokenExpiredInterceptor. The interceptor is given this connection object,
 * and the Retrofit instance serves APITKService proxies.
 */
package com.selrodex.ketotime.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.raltedor.charge_loma.network.APITKService
import com.raltedor.charge_loma.network.TokenExpiredInterceptor
import com.selrodex.ketotime.util.Constant

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HttpTKConnect {

    private val BASE_URL = Constant.BASE_URL
    private var gson: Gson? = null

    init {

        gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .create()

    }

    /**
     * Runs after the init block, so gson is set before the converter is built. createClientAuth is
     * called during construction.
     */
    private val retrofit = Retrofit.Builder()
        .client(createClientAuth())
        .baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()


    /**
     * Each call yields a new proxy for the token-aware service interface.
     */
    fun getApiService() : APITKService {
        return retrofit.create(APITKService::class.java)
    }

    /**
     * Builds a fresh OkHttpClient whose only added interceptor is the token one. It is created
     * once per HttpTKConnect.
     */
    private fun createClientAuth(): OkHttpClient {
        val httpClient = OkHttpClient.Builder()
        httpClient.addInterceptor(TokenExpiredInterceptor(this))
        return httpClient.build()
    }

}
