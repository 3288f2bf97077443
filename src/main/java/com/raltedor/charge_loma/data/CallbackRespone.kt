/*
 * Wraps a list of T with status code, success flag, Links and Meta.
 */
package com.raltedor.charge_loma.data

data class CallbackRespone<T>(
    val data: ArrayList<T>,
    val statusCode: Int,
    val success: Boolean,
    val links: Links,
    val meta: Meta
)
