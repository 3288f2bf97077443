/*
 * Carries a single T, not a list, plus status code and success flag.
 */
package com.raltedor.charge_loma.data

data class CallbackResponeObject<T>(
    val data: T,
    val statusCode: Int,
    val success: Boolean,
)
