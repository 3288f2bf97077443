/*
 * Implements ProfileRept by forwarding to the overloaded APITKService.profile. Calling it with no
 * argument reads the profile, and a User argument is sent as the body of an update.
 */
package com.raltedor.charge_loma.repostory

import com.raltedor.charge_loma.data.CallbackResponeObject
import com.raltedor.charge_loma.data.User
import com.raltedor.charge_loma.network.APITKService

class ProfileImp(val serviceTK: APITKService) : ProfileRept {

    override suspend fun getProfile(): CallbackResponeObject<User> =
        serviceTK.profile()

    override suspend fun updateProfile(data: User): CallbackResponeObject<User> =
        serviceTK.profile(data)
}
