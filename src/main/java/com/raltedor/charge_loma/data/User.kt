/*
 * User profile; uid and car may be null, the other fields may not.
 */
package com.raltedor.charge_loma.data

data class User(
    val avatar: String,
    val display_name: String,
    val email: String,
    val tel: String,
    val uid: String?,
    val car: String?
)
