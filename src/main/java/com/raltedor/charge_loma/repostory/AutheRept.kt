/*
 * Abstracts user registration so that callers depend on this interface rather than on the Retrofit
 * service; AutheImp is the implementation.
 */
package com.raltedor.charge_loma.repostory

import com.raltedor.charge_loma.data.CallbackResponeObject
import com.raltedor.charge_loma.data.RegisterRespone
import com.raltedor.charge_loma.data.User

interface AutheRept {

    suspend fun register(user: User): CallbackResponeObject<RegisterRespone>
}
