/*
 * Loads and updates the user's profile for the UI. Each operation launches in viewModelScope with
 * its own exception handler and writes the user returned by the repository into profile. It then
 * posts success on its own one-shot status event. A failure skips the profile write and posts
 * false with the localized message instead. Loading and updating report on separate events so
 * screens can tell them apart.
 */
package com.raltedor.charge_loma.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lantenex.tmsadmin.model.ResponseData
import com.raltedor.charge_loma.data.User
import com.raltedor.charge_loma.helper.SingleLiveEvent
import com.raltedor.charge_loma.repostory.ProfileRept
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class ProfileViewModel(val profileRept:ProfileRept) : ViewModel(){

    val responeStatus    = SingleLiveEvent<ResponseData>()
    val responeUpdateStatus  = SingleLiveEvent<ResponseData>()
    val profile   = MutableLiveData<User>()

    fun getProfile_2() {

        val exceptionHandler1 = CoroutineExceptionHandler { _, exception ->
            responeStatus.value = ResponseData(false,"${exception.localizedMessage}")
        }
        viewModelScope.launch(exceptionHandler1) {

            val result = profileRept.getProfile()
            profile.value= result.data
            responeStatus.value = ResponseData(true,"")

        }
    }

    fun updateProfile(user: User) {

        val exceptionHandler1 = CoroutineExceptionHandler { _, exception ->
            responeUpdateStatus.value = ResponseData(false,"${exception.localizedMessage}")
        }
        viewModelScope.launch(exceptionHandler1) {

            val result = profileRept.updateProfile(user)
            // The user returned by the update replaces the shown profile, not the user that was
            // passed in.
            profile.value= result.data
            responeUpdateStatus.value = ResponseData(true,"")

        }
    }



}
