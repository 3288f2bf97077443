/*
 * Implements AutheRept by forwarding registration straight to APITKService. It adds no validation
 * or error handling, so network and parsing exceptions reach the caller.
 */
package com.raltedor.charge_loma.repostory

import com.raltedor.charge_loma.data.CallbackResponeObject
import com.raltedor.charge_loma.data.RegisterRespone
import com.raltedor.charge_loma.data.User
import com.raltedor.charge_loma.network.APITKService

class AutheImp(val service: APITKService) : AutheRept {


    override suspend fun register(user: User): CallbackResponeObject<RegisterRespone> =
        service.register(user)
}
