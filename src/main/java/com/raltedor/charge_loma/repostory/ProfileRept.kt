/*
 * Abstracts reading and updating the user profile; ProfileImp forwards both calls to APITKService.
 */
package com.raltedor.charge_loma.repostory

import com.raltedor.charge_loma.data.CallbackResponeObject
import com.raltedor.charge_loma.data.User

interface ProfileRept {

    suspend  fun getProfile(): CallbackResponeObject<User>

    suspend  fun updateProfile(data :User): CallbackResponeObject<User>
}
