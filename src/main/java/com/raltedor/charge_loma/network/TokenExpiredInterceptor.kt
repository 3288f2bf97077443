/*
 * An OkHttp interceptor that adds the stored bearer token to each request, then logs the
 * response's status code and returns the response unchanged. Both the token and the preferences
 * are reached through AccountManagement.context, so that context must be set before the
 * interceptor is built and before any request runs.
 */
package com.raltedor.charge_loma.network

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.raltedor.charge_loma.helper.AccountManagement
import com.raltedor.charge_loma.util.SharedPreferenceUtil
import com.selrodex.ketotime.network.HttpTKConnect
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class TokenExpiredInterceptor(private val retrofitBuilder: HttpTKConnect) : Interceptor {

    @Inject
    lateinit var sharedPref: SharedPreferences

    init {
        // The !! throws NullPointerException at construction if AccountManagement.context has not
        // been set.
        sharedPref = AccountManagement.context!!.getSharedPreferences(
            "ChargeLOMA",
            Context.MODE_PRIVATE
        )
    }


    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val response = chain.proceed(request(originalRequest))
        Log.e("code",response.code().toString())
        return response
    }

    // Adds the stored bearer token to every outgoing request
    private fun request(originalRequest: Request): Request = originalRequest.newBuilder()
        .addHeader("Authorization", "Bearer " + SharedPreferenceUtil.getTokenPref(AccountManagement.context!!))
        .build()

    @Retention(AnnotationRetention.RUNTIME)
    annotation class Inject

}
