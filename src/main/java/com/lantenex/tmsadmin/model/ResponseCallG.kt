/*
 * Generic reply: status code, success flag and a payload of type T.
 */
package com.lantenex.tmsadmin.model

data class ResponseCallG<T>(
        val statusCode: Int,
        val success: Boolean,
        val data: T
)
