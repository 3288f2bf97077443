/*
 * API reply carrying only a status code and a success flag.
 */
package com.lantenex.tmsadmin.model

data class ResponseCall(
        val statusCode: Int,
        val success: Boolean
)
