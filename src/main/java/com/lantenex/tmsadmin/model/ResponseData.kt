/*
 * Reply pairing a success flag with a message string.
 */
package com.lantenex.tmsadmin.model

data class ResponseData(
        val isSuccess: Boolean,
        val msg: String
)
