/*
 * Keeps one shared token string and exposes two values from the native "keys" library, each
 * Base64-decoded into UTF-8 text; the library loads before instance is first used.
 */
package com.cyrotix.isekikky.helper

import android.util.Base64

class TokenSK {
    companion object {

        init {
            System.loadLibrary("keys")
        }

        val instance: TokenSK by lazy { HOLDER.INSTANCE }
    }

    var key: String = ""

    @Throws(IllegalArgumentException::class)
    external fun getURL(): String

    @Throws(IllegalArgumentException::class)
    external fun getSearchKey() : String

    fun getToken(): String {
        return key
    }

    fun setToken(key: String) {
        this.key = key
    }


    fun getBaseURL():String{
        // Base64.decode throws IllegalArgumentException if the native string is not valid Base64.
        return Base64.decode(getURL(), Base64.DEFAULT).toString(Charsets.UTF_8)
    }

    fun searchKey() : String{
        return Base64.decode(getSearchKey(), Base64.DEFAULT).toString(Charsets.UTF_8)
    }

    private object HOLDER {
        val INSTANCE = TokenSK()
    }
}
