/*
 * A response that holds only a token string.
 */
package com.raltedor.charge_loma.data

data class RegisterRespone(
    val token: String
)
